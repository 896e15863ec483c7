/*
 * Lists a user's game videos in a ListView backed by GameVideoAdapter. onCreateView inflates once
 * and wires the adapter to WorksVideoListener. onActivityCreated registers with MessageDispatcher
 * and, only on first registration, requests page pageNo for userId, tagged with msgToken. onMsg
 * accepts only 20030001 replies carrying that tag, advances pageNo when more pages exist, and
 * either appends videos or shows the empty text. release clears the adapter, unregisters and
 * flushes queued requests.
 */
package com.galmeto.game.namecard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.Playlist;
import com.galmeto.kkcommon.task.ErrorCodeMapper;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public final class NamecardWorksFragment extends Fragment implements MessageDispatcher.AppMessageListener {
    private View rootView;
    private ListView worksList;
    private GameVideoAdapter worksAdapter;
    private TextView noWorkText;
    private RelativeLayout rootLayout;
    private ProgressBar loadingProgress;
    private RelativeLayout listLayout;
    long userId;
    Playlist worksSource;
    /**
     * Registration token, also sent as the request tag, so onMsg can drop replies meant for other
     * listeners.
     */
    String msgToken;
    /**
     * Page to request next, starting at 1; onMsg advances it only when the reported total needs
     * more pages.
     */
    int pageNo = 1;
    RequestQueue dataLoader = new RequestQueue();

    /**
     * Must be called by the owner. Resetting msgToken lets the next onActivityCreated register and
     * request again, and nulling rootView forces a fresh inflate.
     */
    public final void release() {
        DebugLog.logInfo("WorksFragment", ">> Destroy");
        if (worksAdapter != null) {
            worksAdapter.clear();
        }
        worksAdapter = null;
        if (msgToken != null)
            MessageDispatcher.getInstance().unregister(msgToken);
        msgToken = null;
        dataLoader.flush();
        rootView = null;
        worksAdapter = null;
    }

    public final void setUserId(long t) {
        userId = t;
    }

    public final void setWorksSource(Playlist worksList) {
        this.worksSource = worksList;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.logInfo("WorksFragment", ">> onActivityCreated");
        // Already registered means the first page was already requested, so a repeat call neither
        // registers twice nor requests again.
        if (msgToken != null)
            return;
        msgToken = MessageDispatcher.getInstance().register(this);
        ServerTask task = HttpManager.getInstance().enqueueGameVideoList(userId, pageNo, msgToken);
        if (task != null)
            dataLoader.enqueue(task);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
         super.onCreate(savedInstanceState);

         DebugLog.logInfo("WorksFragment", ">> onCreate");

    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo("WorksFragment", ">> OnCreateView");
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.kk_namecard_works, container, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root);
        // The content stays hidden until the first reply arrives, and the spinner is never shown
        // here.
        rootLayout.setVisibility(View.GONE);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        loadingProgress.setVisibility(View.GONE);


        worksList = (ListView) rootView.findViewById(R.id.he_works);
        listLayout = (RelativeLayout) rootView.findViewById(R.id.list_layout);
        listLayout.setVisibility(View.VISIBLE);
        noWorkText = (TextView) rootView.findViewById(R.id.no_work);
        noWorkText.setVisibility(View.GONE);

        worksAdapter = new GameVideoAdapter(getActivity(), worksList);
        worksList.setAdapter(worksAdapter);

        worksAdapter.setListener(new WorksVideoListener(this));



        return rootView;
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        DebugLog.logInfo("WorksFragment", ">> onDestroyView");
    }


    @Override
    public final void onMsg(AppMessage msg) {
        DebugLog.logInfo("WorksFragment", "onMsg->" + msg);
        switch (msg.getMessageType()) {
            // works list result
            case 20030001:
                loadingProgress.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                // The spinner and content visibility change before this filter, so even a reply
                // with another tag reveals the layout.
                if (null == msg.getHParamStr() || (null != msg.getHParamStr() && (!msg.getHParamStr().equals(msgToken))))
                    return;
                if (msg.getResultCode() == 0) {
                    DebugLog.logInfo("WorksFragment", "gl" + msg.getData());
                    // LParam is the total count at five videos per page, rounded up by adding 4.
                    // With 12 and pageNo 1, 16/5 is 3, so more pages exist and pageNo becomes 2;
                    // with 5, 9/5 is 1, which is not greater than 1.
                    boolean hasMore = (msg.getLParam() + 4) / 5 > pageNo;
                    if (hasMore)
                        pageNo++;
                    List workList = (ArrayList) msg.getData();
                    DebugLog.logInfo("WorksFragment", "WorkList : " + workList);
                    // A null or empty list hides the list layout and shows the no-work text;
                    // otherwise the videos and the hasMore flag go to the adapter.
                    if (workList == null || workList.size() <= 0) {
                        listLayout.setVisibility(View.GONE);
                        noWorkText.setVisibility(View.VISIBLE);
                    } else {
                        listLayout.setVisibility(View.VISIBLE);
                        worksAdapter.addVideos(workList, hasMore);
                    }
                } else {
                    // Failure codes are mapped to a string resource and shown as a toast.
                    int res = ErrorCodeMapper.getErrorStringId(msg.getResultCode());
                    CommonUtil.showToast(getActivity(), getString(res));
                }
                break;
        }
    }
}
