/*
 * Runs a match sign-up form that checks the phone, QQ, age and area fields and sends them with the
 * match id from the launching intent through RankService.signupMatch. The request is asynchronous:
 * onCreate registers this activity with MessageCenter, and the reply comes back through onMessage.
 * onMessage closes the loading dialog and shows either a success dialog or an error toast. The
 * activity ends with RESULT_OK once the success dialog is closed, and with RESULT_CANCELED if the
 * user backs out before that. onDestroy unregisters the listener and dismisses any dialogs still
 * open.
 */
package com.galmeto.meshow.match;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.game.R;
import com.galmeto.meshow.UserSession;
import com.galmeto.meshow.request.ErrorCodes;
import com.galmeto.meshow.request.RankService;
import com.galmeto.kkcommon.model.RankedItem;
import com.galmeto.meshow.util.AppUtils;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageEvent;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.widget.LoadingDialog;

public class MatchSignUpActivity extends Activity implements MessageListener {

    EditText phoneEditText;
    EditText qqEditText;
    EditText areaEditText;
    EditText ageEditText;

    /**
     * Key returned by the MessageCenter registration. onDestroy uses it to unregister, then nulls
     * it so unregistering happens only once.
     */
    private String cacheKey;
    /**
     * Request code checked in onActivityResult for a city result. It is a compile-time constant,
     * so it can serve as a switch case label.
     */
    private final int cityRequestCode = 1;
    private TextView titleValueView;
    private ScrollView scrollView;
    private Button signUpButton;
    private TextView dateValueView;
    private TextView idValueView;
    /**
     * Both times come from the intent, where 0 means absent. The date row is shown only when both
     * are non-zero.
     */
    private long startTime = 0;
    private long endTime = 0;

    LoadingDialog progressDialog;
    long matchId = 0;
    /**
     * Non-null only while the success dialog is up. The back key uses this to choose RESULT_OK
     * over RESULT_CANCELED.
     */
    Dialog resultDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_match_sign_up);

        Intent i = getIntent();
        String title = i.getStringExtra("title");
        // Missing extras default to 0, and matchId is passed unchanged to the sign-up request.
        matchId = i.getLongExtra("matchId", 0);
        startTime = i.getLongExtra("startTime", 0);
        endTime = i.getLongExtra("endTime", 0);

        // Registration must happen before any request is sent, so that the asynchronous reply
        // reaches onMessage.
        cacheKey = MessageCenter.getInstance().registerListener(this);

        // Title
        TextView titleTextView = (TextView)findViewById(R.id.kk_title_text);
        titleValueView = (TextView)findViewById(R.id.titleValueView);
        titleTextView.setText(R.string.match_sign_up);
        titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleTextView.setMarqueeRepeatLimit(3);
        titleTextView.setHorizontallyScrolling(true);
        titleTextView.setFocusable(true);
        titleTextView.setSingleLine();

        ImageView backBtn = (ImageView) findViewById(R.id.left_bt);
        backBtn.setImageResource(R.drawable.kk_title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow reuses the hardware back path with a null event, so both routes
                // set the same result.
                MatchSignUpActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            }
        });
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        if (startTime != 0 && endTime != 0) {
            dateValueView = (TextView)findViewById(R.id.dateValueView);
            // Only the end time is displayed, formatted by AppUtils.
            String time = AppUtils.formatDate(this, endTime);
            dateValueView.setText(time);
        } else {
            findViewById(R.id.signup_time).setVisibility(View.GONE);
        }

        //set id
        idValueView = (TextView)findViewById(R.id.idValueView);
        idValueView.setText(UserSession.getInstance().getUserId()+"");
        titleValueView.setText(title);

        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        scrollView.setVerticalScrollBarEnabled(false);

        signUpButton = (Button)findViewById(R.id.signUpBtn);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText fields are assigned later in onCreate. A click can only run after
                // onCreate returns, so they are set by then.
                String phoneNumber = phoneEditText.getText().toString();
                String qqNumber = qqEditText.getText().toString();
                String ageText = ageEditText.getText().toString();
                // An empty or unparsable age field is sent as 0. Area is sent as is, even when empty.
                int age = 0;
                if (!TextUtils.isEmpty(ageText)) {
                    try {
                        age = Integer.parseInt(ageText);
                    } catch (NumberFormatException ex) {
                        age = 0;
                    }
                }
                String area = areaEditText.getText().toString();
                // Checks run in order, and the first one that fails shows its message and stops:
                // no network, no login token, an invalid phone, then a QQ number under 5
                // characters. For example, "1234" is rejected and "12345" passes.
                if (AppUtils.getNetworkState(MatchSignUpActivity.this) == 0) {
                    AppUtils.showMessage(MatchSignUpActivity.this, R.string.kk_error_no_network);
                } else if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
                    AppUtils.showMessage(MatchSignUpActivity.this, R.string.kk_login_not_yet);
                } else if (!AppUtils.isPhoneNumber(phoneNumber)) {
                    AppUtils.showMessage(MatchSignUpActivity.this, R.string.kk_match_phone_tips);
                } else if (qqNumber.length() < 5) {
                    AppUtils.showMessage(MatchSignUpActivity.this, R.string.kk_match_qq_tips);
                } else {
                    // The loading dialog is built once and reused on later taps. It cannot be
                    // cancelled by the user, so it stays up until onMessage or onDestroy dismisses
                    // it.
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(MatchSignUpActivity.this);
                        progressDialog.setMessage(getString(R.string.kk_match_ing));
                        progressDialog.setTitle(R.string.app_name);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setCancelable(false);
                    }
                    progressDialog.show();

                    // This only starts the request. The outcome arrives later as a MessageEvent in
                    // onMessage.
                    RankService.getInstance().signupMatch(phoneNumber, qqNumber, age, area, matchId);
                }
            }
        });

        phoneEditText = (EditText)findViewById(R.id.phoneEditText).findViewById(R.id.editText);
        final ImageButton clearPhoneNumberBtn = (ImageButton)findViewById(R.id.phoneEditText).findViewById(R.id.clearBtn);
        String phoneNumber = UserSession.getInstance().getPhoneNumber();
        // A stored phone number prefills the field and hides its clear button.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEditText.setText(phoneNumber);
            clearPhoneNumberBtn.setVisibility(View.GONE);
        }

        qqEditText = (EditText)findViewById(R.id.qqEditText).findViewById(R.id.editText);
        ageEditText = (EditText)findViewById(R.id.ageEditText).findViewById(R.id.editText);
        areaEditText = (EditText)findViewById(R.id.areaEditText).findViewById(R.id.editText);
        // TYPE_NULL keeps the soft keyboard from typing into the area field. Its text is filled
        // from the city result in onActivityResult.
        areaEditText.setInputType(InputType.TYPE_NULL);

        // Set focus order.
        phoneEditText.setNextFocusDownId(qqEditText.getId());
        qqEditText.setNextFocusDownId(ageEditText.getId());
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes Done, so TextView skips its default Done handling. Other
                // actions fall through.
                return (actionId == EditorInfo.IME_ACTION_DONE);
            }
        });
        qqEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return (actionId == EditorInfo.IME_ACTION_DONE);
            }
        });
        ageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return (actionId == EditorInfo.IME_ACTION_DONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister first so that no reply is delivered to a destroyed activity.
        if (cacheKey != null) {
            MessageCenter.getInstance().unregisterListener(cacheKey);
            cacheKey = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (resultDialog != null) {
            // The dismiss listener is cleared before dismissing so that the dialog does not call
            // setResult and finish again during destruction.
            resultDialog.setOnDismissListener(null);
            resultDialog.dismiss();
            resultDialog = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back after a successful sign-up reports RESULT_OK, otherwise RESULT_CANCELED. The method
        // returns false for every key code.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (resultDialog != null) {
                resultDialog.dismiss();
                resultDialog = null;
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case cityRequestCode:
                    if (data != null) {
                        // The result carries a city (RankedItem) under "cityId", and only its id is used
                        // to look up the displayed name.
                        Object object = data.getSerializableExtra("cityId");
                        if (object != null) {
                            RankedItem city = (RankedItem)object;
                            int cityId = city.getRank();
                            areaEditText.setText(AppUtils.getCityName(this, cityId));
                        }
                    }
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler handler = new RoomListAdapter(this);

    @Override
    public final void onMessage(MessageEvent e) {
        switch (e.getType()) {
            // Reply to the sign-up request. The loading dialog is closed first, on both the
            // success and the failure path.
            case 10002022: {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                int result = e.getResult();
                // A result of 0 means success. Any other code is mapped through ErrorCodes to a
                // message and shown as a toast.
                if (result == 0) {
                    //show resultDialog
                    resultDialog = new Dialog(this, R.style.Theme_KKDialog);
                    resultDialog.setCanceledOnTouchOutside(false);
                    View view = LayoutInflater.from(this).inflate(R.layout.meshowrest_match_result_dialog, null);
                    Button signUpBtn = (Button) view.findViewById(R.id.dialog_button_ok);
                    Button okBtn = ((Button) view.findViewById(R.id.dialog_button_cancel));
                    signUpBtn.setText(R.string.kk_enter_show);
                    okBtn.setText(R.string.kk_know);
                    ((TextView) view.findViewById(R.id.message)).setText(R.string.kk_match_sucess_title);

                    String text = getString(R.string.kk_match_sucess);
                    ((TextView) view.findViewById(R.id.text)).setText(text);
                    resultDialog.setContentView(view);
                    resultDialog.show();
                    // The listener is attached after show(). Any dismissal of this dialog,
                    // including cancelling it with the back key, ends the activity with RESULT_OK.
                    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
                    signUpBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "Enter show" opens the user's own room, where the match is played.
                            CommonUtil.openRoom(MatchSignUpActivity.this, UserSession.getInstance().getUserId(), 1, 1);
                        }
                    });
                    okBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The null check stops a repeat tap from acting after the dialog was
                            // cleared. Dismissing here also fires the dismiss listener above.
                            if (resultDialog != null) {
                                resultDialog.dismiss();
                                resultDialog = null;
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }
                    });
                } else {
                    AppUtils.showToast(this, getString(ErrorCodes.getMessageResId(result)));
                }
            }
            break;
        }
    }

}
