/*
 * Shows one tab's room list. The arguments built by newInstance fix the line: its category id,
 * data source, city flag and origin. onCreateView builds the list, adapter and loading widget once
 * and registers for app messages, and onMsg appends loaded rooms and switches between the list,
 * the empty view and the failure state. Loading starts through reload, which
 * SectionPageChangeListener calls when a page is selected; the retry and pull-to-refresh listeners
 * call the adapter directly. onDestroy unregisters and releases what onCreateView set up.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.game.R;
import com.galmeto.game.room.http.RequestQueue;
import com.galmeto.game.room.widget.BangAnimProgress;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.image.SizedImageLoader;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.model.LineInfo;
import com.galmeto.meshow.room.model.RoomInfo;
import com.galmeto.meshow.room.model.RoomMemberList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SectionFragment extends Fragment implements MessageDispatcher.AppMessageListener {
    /**
     * 当前频道部分参数
     */
    private LineInfo cata;
    private View rootView;
    /**
     * Starts at -1 and is replaced in onCreate by the line's getGender value; onMsg compares it
     * with message parameters to pick out replies meant for this tab.
     */
    private int cataId = -1;
    private boolean useCityId = true;
    private RoomInfo.LineType dataSource = RoomInfo.LineType.API;

    /**
     * 加载部分
     */
    private View noDataView;
    /**
     * Read directly by SectionRetryClickListener, together with adapter below.
     */
    BangAnimProgress loadingProgress;
    private SizedImageLoader filter;


    /**
     * 房间列表部分
     */
    private ListView listView;
    private View footerView;
    private PullToRefresh pullToRefresh;
    /**
     * Also read by SectionRefreshListener; stays null until onCreateView runs.
     */
    SectionRoomAdapter adapter;

    private List<RoomNode> roomList;

    /**
     * 其他
     */
    private int inFrom;
    private String listenerId;
    /**
     * Stays true until a reply of type 20010302 carries at least one room; while it is true, an
     * empty reply shows noDataView.
     */
    private boolean firstLoad = true;

    private RequestQueue helper = new RequestQueue();
    private int position = -1;

    /**
     * Packs the line and options into the argument bundle under the keys that onCreate reads back,
     * so a recreated fragment gets them again.
     */
    public static SectionFragment newInstance(
            LineInfo cata, int position, boolean useCityId, int inFrom) {
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putSerializable("SubCata", cata);
        args.putInt("position", position);
        args.putBoolean("UseCityId", useCityId);
        args.putInt("inFrom", inFrom);
        fragment.setArguments(args);
        return fragment;
    }


    public int getCataId() {
        return cataId;
    }

    /**
     * The adapter must already exist, so this works only after onCreateView; the new id is also
     * passed to the adapter as its section type.
     */
    public void setCataId(int cataId) {
        this.cataId = cataId;
        adapter.setSectionType(cataId);
    }

    /**
     * Before the view exists the adapter is null, so the call is only logged and no load starts.
     * Otherwise it asks the adapter to reload and shows the animated loading widget until onMsg
     * hides it or shows the failure state.
     */
    public void reload() {
        if (adapter == null) {
            DebugLog.logInfo("SectionFragment", "mSectionRoomAdapter is null");
        } else {
            adapter.reload();
            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.startAnim();
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cata = (LineInfo) bundle.getSerializable("SubCata");
            // cata is used without a null check, so it relies on the SubCata entry that
            // newInstance always puts. The line type picks the adapter's data source.
            cataId = cata.getGender();
            dataSource = cata.getLineType();
            position = bundle.getInt("position");
            useCityId = bundle.getBoolean("UseCityId");
            inFrom = bundle.getInt("inFrom");
            // Only logged here; onCreateView is what acts on the restore flag.
            boolean isRestore = bundle.getBoolean("restore", false);
            DebugLog.logInfo("SectionFragment", "mCataId =>" + cataId);
            DebugLog.logInfo("SectionFragment", "isRestore =>" + isRestore);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.logInfo("SectionFragment", "onCreateView");

        // A retained rootView is detached from its old parent and returned as it is, so the list,
        // adapter and message registration are made only once per fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.kk_section_fragment_layout, container, false);
            View v = rootView;

            // 房间列表
            DebugLog.logInfo("SectionFragment", "mCataID == " + cataId);
            noDataView = v.findViewById(R.id.section_no_data);
            noDataView.setVisibility(View.GONE);

            pullToRefresh = (PullToRefresh) v.findViewById(R.id.pulltorefresh);
            loadingProgress = (BangAnimProgress) v.findViewById(R.id.loading_progress);
            loadingProgress.setVisibility(View.GONE);
            loadingProgress.stopAnim();
            listView = (ListView) v.findViewById(R.id.popularity);
            // The footer is inflated against listView without being attached, and it is added
            // before setAdapter, which older ListView versions require.
            footerView = getActivity().getLayoutInflater().inflate(R.layout.kk_list_footer_view, listView, false);
            listView.addFooterView(footerView);
            roomList = new ArrayList<>();
            adapter = new SectionRoomAdapter(getActivity(), roomList, cataId, dataSource, useCityId, inFrom);
            adapter.setImageLoader(filter);
            listView.setAdapter(adapter);

            adapter.setOnItemClickListener(new RoomClickListener(this));

            loadingProgress.setRetryClickListener(new SectionRetryClickListener(this));

            pullToRefresh.setOnRefreshListener(new SectionRefreshListener(this));

            // The returned id is kept so that onDestroy can unregister this fragment.
            listenerId = MessageDispatcher.getInstance().register(this);

            Bundle bundle = getArguments();
            // The flag is cleared before reloading, so one saved state triggers only one reload.
            if (bundle != null && bundle.getBoolean("restore", false)) {
                bundle.putBoolean("restore", false);
                reload();
                DebugLog.logInfo("SectionFragment", "recover data  =>" + cataId);
            }
            return rootView;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops onMsg from being called after the fragment is gone.
        MessageDispatcher.getInstance().unregister(listenerId);
        listenerId = null;

        if (helper != null) {
            helper.flush();
        }

        if (adapter != null) {
            adapter.releaseResources();
        }

        if (roomList != null) {
            roomList.clear();
            roomList = null;
        }

        if (listView != null) {
            // The footer is removed only if it is still attached.
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
            listView = null;
        }
    }

    @Override
    public void onMsg(AppMessage msg) {

        // Messages are ignored unless the adapter exists and reports a load in progress. Once a
        // branch clears the flag with setLoading(false), later replies are dropped until the flag
        // is set again.
        if (adapter == null || !adapter.isLoading())
            return;

        switch (msg.getMessageType()) {
            case 10002002: {
                // Message type 10002002 is handled only when cataId is 17.
                if (cataId != 17) {
                    return;
                }
                int rc = msg.getResultCode();
                if (rc == 0) {
                    String strHParam = msg.getHParamStr();
                    // A non-empty HParam that reads as true, such as "true" or "TRUE", drops the
                    // reply and leaves the loading flag set; "false" or "1" continue.
                    if (!TextUtils.isEmpty(strHParam) && Boolean.valueOf(strHParam))
                        return;

                    adapter.setLoading(false);

                    // Rooms are appended only when LParam parses to exactly 20. For example, "20"
                    // appends, while "12" or a value that cannot be parsed only clears the loading
                    // flag and leaves the list and widget as they are.
                    String pageCount = msg.getLParamStr();
                    boolean isFullPage = false;
                    try {
                        if (!TextUtils.isEmpty(pageCount) && 20 == Integer.valueOf(pageCount))
                            isFullPage = true;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    if (isFullPage) {
                        List<RoomNode> list = (List<RoomNode>) msg.getData();
                        if (list != null) {
                            adapter.appendRooms(list);
                            loadingProgress.setVisibility(View.GONE);
                            loadingProgress.stopAnim();

                            // 更新时间
                            String lastUpdated = new SimpleDateFormat("HH:mm", Locale.US).format(
                                    System.currentTimeMillis());
                            getString(R.string.last_update, lastUpdated);
                            pullToRefresh.finishRefresh();
                        } else {
                            loadingProgress.showLoadFailed(R.string.kk_load_failed);
                        }
                    }
                } else {
                    // A non-zero result code shows the failure state in the loading widget.
                    loadingProgress.showLoadFailed(R.string.kk_load_failed);
                }
                break;
            }
            case 20010302: {
                DebugLog.logInfo("SectionFragment", "rc === 0");
                DebugLog.logInfo("SectionFragment", " msg.getLParam() === " + msg.getLParam() + ", cataId: " + cataId);
                // Pull-to-refresh is finished whenever LParam matches this tab, before the result
                // code is checked, so a failed reply also ends the gesture.
                if (msg.getLParam() == cataId) {
                    // 更新时间
                    String lastUpdated = new SimpleDateFormat("HH:mm", Locale.US).format(
                            System.currentTimeMillis());
                    getString(R.string.last_update, lastUpdated);
                    pullToRefresh.finishRefresh();
                }
                int rc = msg.getResultCode();
                if (rc == 0) {
                    // LParam carries the category id, so a reply for another tab returns here
                    // without touching this tab's state.
                    if (msg.getLParam() != cataId)
                        return;

                    String strHParam = msg.getHParamStr();
                    if (!TextUtils.isEmpty(strHParam) && Boolean.valueOf(strHParam))
                        return;

                    adapter.setLoading(false);
                    RoomMemberList roomMemberList = (RoomMemberList) msg.getData();
                    if (roomMemberList != null) {
                        List<RoomNode> list = roomMemberList.getMembers();
                        if (list != null) {
                            // For example, a first reply with 0 rooms shows noDataView, while a
                            // first reply with 5 rooms hides it and clears firstLoad, so a later
                            // empty page leaves it hidden.
                            if (firstLoad && list.size() <= 0) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                noDataView.setVisibility(View.GONE);
                                firstLoad = false;
                            }
                            adapter.appendRooms(list);
                            loadingProgress.setVisibility(View.GONE);
                            loadingProgress.stopAnim();
                        } else {
                            loadingProgress.showLoadFailed(R.string.kk_load_failed);
                        }
                    } else {
                        loadingProgress.showLoadFailed(R.string.kk_load_failed);
                    }

                } else {
                    if (msg.getLParam() != cataId)
                        return;
                    adapter.setLoading(false);
                    // When rooms are already shown, a failure only shows a toast and the list
                    // stays visible; when there are none, the loading widget shows the failure
                    // state.
                    if (adapter != null && adapter.getCount() > 0) {
                        CommonUtil.showToastResId(getActivity(), R.string.kk_load_failed);
                    } else {
                        loadingProgress.showLoadFailed(R.string.kk_load_failed);
                    }
                }
                break;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugLog.logInfo("SectionFragment", "onSaveInstanceState：" + cataId);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putBoolean("restore", true);
        }
        super.onSaveInstanceState(outState);
    }


}
