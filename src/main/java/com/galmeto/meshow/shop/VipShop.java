/*
 * Shows the VIP shop screen. onCreate fills a fixed table of VIP privilege rows, registers the
 * activity with MessageCenter and requests the VIP price list through mPurchaseHelper. Server
 * replies arrive in onMessage, which stores prices by type in the two static fields and reports
 * purchase results with toasts or dialogs. The click handlers open a price popup once the matching
 * price is known. buyVip either prompts a visitor or submits a buy request for the given type,
 * duration and price. mProgressDialog is shared by the price fetch and the purchase, and onDestroy
 * undoes the registration and cancels pending requests.
 */
package com.galmeto.meshow.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.LoginGuard;
import com.galmeto.meshow.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.CommentRequest;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.request.RankService;
import com.galmeto.meshow.request.CommentList;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.room.poplayout.VipPriceListPopup;
import com.galmeto.meshow.room.poplayout.VisitorPromptPopup;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.Logger;
import com.galmeto.meshow.util.RechargeDialog;
import com.galmeto.meshow.widget.AlertDialogBuilder;
import com.galmeto.kkcommon.widget.KkDialog;

import java.util.ArrayList;

public class VipShop extends Activity implements MessageListener{
    private final String logTag = "VipShop";
    /**
     * Arrow image inside the last clicked VIP button; it is looked up at click time and switched
     * to its down state when a price popup opens.
     */
    ImageView buyArrow = null;
    /**
     * Popup host over the root view, created in onCreate, so the click handlers and buyVip rely on
     * onCreate having run first.
     */
    PopLayoutHelper popLayout;
    /**
     * Submits every price and purchase request sent from this screen; onDestroy cancels whatever
     * it still has pending.
     */
    CommentRequest mPurchaseHelper = new CommentRequest();
    /**
     * One progress dialog reused for both the price fetch and the purchase; it is built on first
     * use and set back to null in onDestroy.
     */
    ProgressDialog mProgressDialog;
    /**
     * Static, so a price fetched once outlives this activity and later instances skip the fetch;
     * onMessage fills it from entries of type 100001, and the common field from type 100002.
     */
    public static VipPrice mSeniorVipPrice;
    public static VipPrice mCommonVipPrice;
    /**
     * Key returned by MessageCenter.register, kept so onDestroy can unregister with it.
     */
    private String mSessionkey;

    /**
     * Room id from the launching intent, 0 when the extra is absent or there was no network at
     * creation; passed to RechargeDialog and to the buy request.
     */
    long mRoomId;

    /**
     * Handles replies for this screen; the invalid-token check runs first and returns, so neither
     * case in the switch sees that result.
     */
    @Override
    public final void onMessage(MessageEvent onMessage) {
        Logger.info(logTag, "onMsg->" + onMessage.getMsgType());

        // invalid token
        if(onMessage.getResult()== 30001005){
            // The dialog is dismissed only for the two message types this screen requests, so a
            // token error on any other message leaves it as it is.
            if((onMessage.getMsgType() == 10009001 || onMessage.getMsgType() == 10005010)
                    && mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            // The isFinishing guard keeps a dialog from being attached to an activity that is
            // already closing.
            if(!isFinishing()){
                AppUtils.showMessageDialog(this, getString(R.string.app_name), getString(R.string.kk_error_http_invalid_token), false);
            }
            return;
        }

        switch (onMessage.getMsgType()){
            // vip price list
            case 10009001:
                if(mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                int rs = onMessage.getResult();

                // Any nonzero result counts as failure and is turned into a message through
                // ErrorCodes.getErrorMessageId.
                if(rs!=0){
                    Logger.error(logTag, "HTTP_GET_VIP_PRICES failed->" + rs);
                    AppUtils.showTextToast(this,getString(ErrorCodes.getErrorMessageId(rs)));
                }
                else if(onMessage.getObject()!=null){

                    // The reply object is taken to be a list of VipPrice; each matching entry is
                    // copied into a new VipPrice before the original is cleared.
                    ArrayList<VipPrice> vipPriceList = (ArrayList<VipPrice>)onMessage.getObject();

                    Logger.info(logTag, "HTTP_GET_VIP_PRICES success ->" + vipPriceList.size());

                    // Entries of any other type are skipped; if two entries share a type, the
                    // later one wins because it overwrites the field.
                    for(VipPrice vipPrice: vipPriceList){
                        if(vipPrice.getType() == 100001){
                            mSeniorVipPrice = new VipPrice(vipPrice);
                        }
                        else if(vipPrice.getType() == 100002){
                            mCommonVipPrice = new VipPrice(vipPrice);
                        }
                        // Every entry is cleared, including ones that were not copied, so only the
                        // copies keep their data.
                        vipPrice.clear();
                    }

                    vipPriceList.clear();

                }
                break;

            // vip purchase result
            case 10005010:
                if(mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                // Set when the recharge path is taken, so the not-enough-money alert is not shown
                // as well.
                boolean gotoCharge = false;

                switch(onMessage.getResult()){
                    case 0:
                        AppUtils.showToast(this,R.string.kk_buy_success);
                        break;
                    // not enough money
                    case 5100106:
                        // Only a balance of exactly 0 opens RechargeDialog; any other balance,
                        // e.g. 50, falls through to the alert offering the give-money button.
                        if(UserSession.getInstance().getMoney() == 0){
                            if(!isFinishing()){
                                RechargeDialog rec = new RechargeDialog(this,mRoomId);
                                rec.show();
                            }
                            // Set even while finishing, so in that case no dialog at all is shown.
                            gotoCharge = true;
                        }

                        if(!gotoCharge){
                            AlertDialogBuilder builder = new AlertDialogBuilder(this);
                            builder.setTitle(R.string.app_name);
                            builder.setMessage(R.string.kk_not_enough_money);
                            builder.setPositiveButton(R.string.kk_give_money, new GiveMoneyListener(this));
                            builder.setNegativeButton(R.string.kk_cancel, null);
                            KkDialog exitdialog = builder.create();
                            exitdialog.show();
                        }
                        break;
                    default:
                        String buyvipFail = getString(ErrorCodes.getErrorMessageId(onMessage.getResult()));
                        // The raw code is appended, e.g. a result of 123 shows the mapped text
                        // followed by ":123".
                        AppUtils.showTextToast(this,buyvipFail + ":" +onMessage.getResult());
                        break;
                }
                break;
        }
    }

    /**
     * Shows the price-fetch progress dialog, building it on first use; nothing is shown once the
     * activity is finishing.
     */
    private void showProgressDialog(){
        if(!isFinishing()){
            if(mProgressDialog == null){
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setTitle(R.string.app_name);
                mProgressDialog.setMessage(getString(R.string.kk_getting_vip_price));
                mProgressDialog.setCanceledOnTouchOutside(false);
                // Back can dismiss it, but a touch outside cannot.
                mProgressDialog.setCancelable(true);
            }
            mProgressDialog.show();
        }
    }

    /**
     * Without network it only shows a toast. If the common price has not arrived, it shows
     * progress and requests the list again, and the popup opens only on a later click after
     * onMessage has stored the price.
     */
    public void commonVipClick(View v){
        if(AppUtils.getNetworkType(this) == 0){
            AppUtils.showToast(this,R.string.kk_error_no_network);
            return;
        }
        if(mCommonVipPrice == null){
            showProgressDialog();
            CommentList commentList = RankService.getInstance().newVipPricesRequest();
            if(commentList != null){
                mPurchaseHelper.submit(commentList);
            }
        }
        else{
            // The arrow is looked up inside the clicked view v, so the button layout must contain
            // R.id.buy_arrow.
            buyArrow = (ImageView)v.findViewById(R.id.buy_arrow);
            buyArrow.setImageResource(R.drawable.kk_buy_vip_down);
            // false selects the common list; seniorVipClick passes true.
            VipPriceListPopup priceListPopup = new VipPriceListPopup(this, false);
            priceListPopup.setListener(new CommonVipPopupListener(this));
            popLayout.setPopLayoutListener(new CommonPopLayoutListener(this));
            popLayout.setPopView(priceListPopup);
            popLayout.show();
        }
    }

    /**
     * Same flow as commonVipClick, keyed on mSeniorVipPrice and using the senior listeners.
     */
    public void seniorVipClick(View v){
        if(AppUtils.getNetworkType(this) == 0){
            AppUtils.showToast(this,R.string.kk_error_no_network);
            return;
        }
        if(mSeniorVipPrice == null){
            showProgressDialog();

            CommentList commentList = RankService.getInstance().newVipPricesRequest();
            if(commentList != null){
                mPurchaseHelper.submit(commentList);
            }
        }
        else{
            buyArrow = (ImageView)v.findViewById(R.id.buy_arrow);
            buyArrow.setImageResource(R.drawable.kk_buy_vip_down);
            VipPriceListPopup priceListPopup = new VipPriceListPopup(this, true);
            priceListPopup.setListener(new SeniorVipPopupListener(this));
            popLayout.setPopLayoutListener(new SeniorPopLayoutListener(this));
            popLayout.setPopView(priceListPopup);
            popLayout.show();
        }
    }

    /**
     * Builds the privilege table first, then registers for messages and fetches prices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_shop_buy_vip);

        // LoginGuard.init runs only when UserSession has not been initialized yet.
        if(!UserSession.isInitialized()){
            LoginGuard.init(this);
        }

        View kickRow = findViewById(R.id.vip_layout_1);
        kickRow.setBackgroundResource(R.color.kk_app_color_light_gray);
        // After the two text ids come an extra text id or -1, then, for each side, a flag choosing
        // image or text and the matching drawable or string id.
        bindVipItem(kickRow,R.string.kk_vip_kick, R.string.kk_vip_kick_info, R.string.kk_vip_five_day, true, R.drawable.kk_check_img, false, R.string.kk_vip_none);

        View kickProofRow = findViewById(R.id.vip_layout_2);
        bindVipItem(kickProofRow,R.string.kk_vip_defend_kick, R.string.kk_vip_defend_kick_info, R.string.kk_vip_except_roomer, true, R.drawable.kk_check_img, true, R.drawable.kk_check_img);

        View muteRow = findViewById(R.id.vip_layout_3);
        bindVipItem(muteRow,R.string.kk_vip_forbid_speak, R.string.kk_vip_forbid_speak_info, R.string.kk_vip_five_day, true, R.drawable.kk_check_img, false, R.string.kk_vip_none);
        muteRow.setBackgroundResource(R.color.kk_app_color_light_gray);

        View muteProofRow = findViewById(R.id.vip_layout_4);
        bindVipItem(muteProofRow,R.string.kk_vip_defend_forbid_speak, R.string.kk_vip_defend_forbid_speak_info, R.string.kk_vip_except_roomer, true, R.drawable.kk_check_img, true, R.drawable.kk_check_img);


        View unlimitedSpeechRow = findViewById(R.id.vip_layout_5);
        bindVipItem(unlimitedSpeechRow,R.string.kk_vip_speak_no_limit, R.string.kk_vip_speak_no_limit_info, -1, true, R.drawable.kk_check_img, true, R.drawable.kk_check_img);
        unlimitedSpeechRow.setBackgroundResource(R.color.kk_app_color_light_gray);

        View longerSpeechRow = findViewById(R.id.vip_layout_6);
        bindVipItem(longerSpeechRow,R.string.kk_vip_speak_longer, R.string.kk_vip_speak_longer_info, -1, true, R.drawable.kk_check_img, true, R.drawable.kk_check_img);


        View sortFrontRow = findViewById(R.id.vip_layout_7);
        // Both flags are false here, so the two ids are string resources shown as text instead of
        // images.
        bindVipItem(sortFrontRow,R.string.kk_vip_sort_front, R.string.kk_vip_sort_front_info, -1, false, R.string.kk_vip_sort_n_detail, false, R.string.kk_vip_sort_s_detail);
        sortFrontRow.setBackgroundResource(R.color.kk_app_color_light_gray);

        View vipFlagRow = findViewById(R.id.vip_layout_8);
        bindVipItem(vipFlagRow,R.string.kk_vip_flag, R.string.kk_vip_flag_ifno, -1, true , R.drawable.kk_senior_vip_icon , true, R.drawable.kk_common_vip_icon);


        View fullRoomEntryRow = findViewById(R.id.vip_layout_9);
        bindVipItem(fullRoomEntryRow,R.string.kk_vip_room_fill, R.string.kk_vip_room_fill_info, -1, true , R.drawable.kk_check_img , true, R.drawable.kk_check_img);
        fullRoomEntryRow.setBackgroundResource(R.color.kk_app_color_light_gray);

        View privateChatRow = findViewById(R.id.vip_layout_siliao);
        bindVipItem(privateChatRow,R.string.kk_vip_room_si_liao, R.string.kk_vip_room_si_liao_info, -1, true , R.drawable.kk_check_img , false, R.string.kk_vip_none);
        privateChatRow.setBackgroundResource(R.color.kk_app_color_light_gray);

        View onMicRow = findViewById(R.id.vip_layout_shangmai);
        bindVipItem(onMicRow,R.string.kk_vip_room_shang_mai, R.string.kk_vip_room_shang_mai_info, -1, true , R.drawable.kk_check_img , false, R.string.kk_vip_none);

        // Registration happens before any request is sent, so the price reply can reach onMessage.
        mSessionkey = MessageCenter.getInstance().register(this);
        popLayout = new PopLayoutHelper(findViewById(R.id.rootview));
        // With no network, mRoomId stays 0 and neither the price request nor AppUtils.initActivity
        // runs.
        if (AppUtils.getNetworkType(this) == 0) {
            AppUtils.showToast(this, R.string.kk_error_no_network);
        } else {
            Intent intent = getIntent();
            mRoomId = intent.getLongExtra("PaymentMethods.roomid",0);

            CommentList commentList = RankService.getInstance().newVipPricesRequest();
            if(commentList != null){
                mPurchaseHelper.submit(commentList);
            }
            AppUtils.initActivity(this);
        }

    }

    /**
     * Fills one privilege row; leftDrawable and rightDrawable are image ids when their flag is
     * true and string ids otherwise.
     */
    private void bindVipItem(View v, int titleId, int insId, int exceptId, boolean bindLeftImage, int leftDrawable, boolean bindRightImage, int rightDrawable) {
        TextView title = (TextView) v.findViewById(R.id.read_text);
        title.setText(titleId);

        TextView instruction = (TextView) v.findViewById(R.id.instruction_text);
        // -1 means no extra line; otherwise, for the kick row, the text reads the kick info, a
        // newline, then the five-day text.
        if (exceptId != -1)
        {
            instruction.setText(getString(insId) + "\n" + getString(exceptId));
        }
        else
        {
            instruction.setText(getString(insId));
        }
        ImageView leftImageView = (ImageView) v.findViewById(R.id.left_image);
        TextView leftTextView = (TextView) v.findViewById(R.id.left_text);
        if (bindLeftImage)
        {
            leftImageView.setVisibility(View.VISIBLE);
            leftImageView.setImageResource(leftDrawable);
            // The unused view is made INVISIBLE rather than GONE, so it still takes up its space
            // in the row.
            leftTextView.setVisibility(View.INVISIBLE);
        }
        else
        {
            leftImageView.setVisibility(View.INVISIBLE);
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setText(leftDrawable);
        }
        ImageView rightImageView = (ImageView) v.findViewById(R.id.right_image);
        TextView rightTextView = (TextView) v.findViewById(R.id.rigt_text);
        if (bindRightImage)
        {
            rightImageView.setVisibility(View.VISIBLE);
            rightImageView.setImageResource(rightDrawable);
            rightTextView.setVisibility(View.INVISIBLE);
        }
        else
        {
            rightImageView.setVisibility(View.INVISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightDrawable);
        }
    }

    /**
     * Unregisters from MessageCenter so later replies do not reach this activity, dismisses the
     * dialog so its window does not outlive the activity, and cancels pending requests.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(mSessionkey);
        mSessionkey = null;

        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }

        mPurchaseHelper.cancelAll();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // When this activity is hosted inside a parent activity, key-up is reported as not handled
        // here.
        if(getParent()!=null)
            return false;

        return super.onKeyUp(keyCode,event);
    }

    // Visitors get a prompt popup instead; everyone else sends the purchase request.
    void buyVip(boolean isSenior, int duration, int price) {
        if (UserSession.getInstance().isVisitor()) {
            // The visitor prompt is shown only if no popup is already showing in popLayout.
            if (!popLayout.isShowing()) {
                VisitorPromptPopup promptPopup = new VisitorPromptPopup(this);
                promptPopup.setOnConfirmListener(new VisitorLoginListener(this));
                promptPopup.setOnCancelListener(new VisitorCancelListener(this));
                popLayout.setPopView(promptPopup);
                popLayout.show();
            }
        } else {
            if (!isFinishing()) {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                    mProgressDialog.setTitle(R.string.app_name);
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.setCancelable(true);
                }
                // The message is set on every call because the same dialog may have been built for
                // the price fetch with a different text.
                mProgressDialog.setMessage(getResources().getString(R.string.kk_buying));
                mProgressDialog.show();
            }
            // The request is sent whether or not the dialog was shown; type 100001 is senior and
            // 100002 common, matching the mapping in onMessage.
            CommentList commentList = RankService.getInstance().newBuyVipRequest(isSenior ? 100001 : 100002, duration, mRoomId, price);
            if (commentList != null) {
                mPurchaseHelper.submit(commentList);
            }
        }
    }
}
