/*
 * Builds its whole view in code from the argument bundle: avatar, name with an optional level,
 * description, type tabs, amount steps, a message box and two buttons. The type tabs and the step
 * views share the cash and selected fields. Confirm reads those fields to pick an amount, then
 * reward posts it to the gold or the cash endpoint. Results go to the listener and a toast, and
 * for cash also to the app event bus.
 */
package com.galsato.forum.wedgit.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galsato.forum.MyApplication;
import com.galsato.forum.base.PageStatistics;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.pai.PaiDetailsEntity;
import com.galsato.forum.event.pay.PayResultEvent;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

/**
 * Reward a user: pick an amount of gold (goldStep) or, when openCash is 1, of cash (cashStep), add a
 * message, confirm. Gold goes to the server at once; cash creates an order there and is then
 * handed to payment, which has no service here and answers unpaid (PayResultEvent 6001).
 * Arguments are the ones PostActivity and WebviewActivity put in the bundle.
 */
public class RewardDialog extends DialogFragment {
    /**
     * This status is placed in the PayResultEvent posted after every accepted cash order.
     */
    private static final int UNPAID = 6001;
    /**
     * Optional. Every callback site checks it for null, so the dialog works without one.
     */
    private OnRewardListener onRewardListener;
    private EditText etReply;
    private LinearLayout llSteps;
    /**
     * Set on confirm, either from the input or from the default reply. Both getters return this
     * same value.
     */
    private String replyText = "";
    /**
     * Chooses which step array and unit showSteps and confirm use. Only the type tab clicks set
     * it, and it starts false.
     */
    private boolean cash;
    /**
     * Index into the step array currently shown. showSteps resets it to 0, so it never points past
     * a shorter array after switching type.
     */
    private int selected;

    /** Callers implement one of two sets of names; each event is sent under both. */
    public interface OnRewardListener {
        /**
         * Only onRewardFailed is abstract. Every other method defaults to doing nothing, so a
         * listener overrides just the names it uses.
         */
        default void onRewardSuccess(PaiDetailsEntity.DataEntity.RepliesEntity entity, float amount) {
        }

        default void onGoldReward(PaiDetailsEntity.DataEntity.RepliesEntity entity, float amount) {
        }

        default void onPayCreated(int orderId, float amount, String desc) {
        }

        default void onCashOrder(int orderId, float amount, String desc) {
        }

        void onRewardFailed(String error);

        default void onRewardCancelled(String error) {
        }

        default void onRewardMessage(String message) {
        }
    }

    public void setOnRewardListener(OnRewardListener listener) {
        onRewardListener = listener;
    }

    public String getReplyText() {
        return replyText;
    }

    /**
     * Returns the same field as getReplyText.
     */
    public String getRewardDesc() {
        return replyText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog window is created, for the no-title
        // style to take effect.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the dialog is shown. Every read below, and the confirm
        // handler through the captured bundle, uses this object.
        final Bundle args = getArguments();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        SimpleDraweeView face = new SimpleDraweeView(getActivity());
        face.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        // Appending "" turns a missing faceUrl into the text "null" before parsing, instead of
        // passing null to Uri.parse.
        face.setImageURI(Uri.parse(args.getString("faceUrl") + ""));
        root.addView(face, new LinearLayout.LayoutParams(pad * 5, pad * 5));
        // Level text is added only when levelName is present. For example, level 3 with name X
        // gives "  Lv.3 X". A missing level int reads as 0.
        String level = args.containsKey("levelName") ? "  Lv." + args.getInt("level") + " " + args.getString("levelName") : "";
        root.addView(newText("" + args.getString("username") + level));
        root.addView(newText(args.getString("desc")));
        LinearLayout llType = new LinearLayout(getActivity());
        // The gold tab defaults to on (openGold 1) and the cash tab to off (openCash 0), and each
        // needs its step array. If neither tab is added, no step views are drawn and cash stays
        // false.
        if (args.getInt("openGold", 1) == 1 && args.getIntArray("goldStep") != null) {
            llType.addView(newTypeButton("金币", false));
        }
        if (args.getInt("openCash", 0) == 1 && args.getIntArray("cashStep") != null) {
            llType.addView(newTypeButton("现金", true));
        }
        root.addView(llType);
        llSteps = new LinearLayout(getActivity());
        root.addView(llSteps);
        etReply = new EditText(getActivity());
        etReply.setHint(args.getString("default_reply"));
        root.addView(etReply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout llButtons = new LinearLayout(getActivity());
        Button btnCancel = new Button(getActivity());
        btnCancel.setText("取消");
        Button btnConfirm = new Button(getActivity());
        btnConfirm.setText("打赏");
        llButtons.addView(btnCancel);
        llButtons.addView(btnConfirm);
        root.addView(llButtons);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callbacks run. Cancellation sends the same
                // fixed text under both callback names.
                dismiss();
                if (onRewardListener != null) {
                    onRewardListener.onRewardCancelled("取消打赏");
                    onRewardListener.onRewardMessage("取消打赏");
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the array for the type currently selected. If it is missing or empty,
                // confirm does nothing and the dialog stays open.
                int[] steps = args.getIntArray(cash ? "cashStep" : "goldStep");
                if (steps == null || steps.length == 0) {
                    return;
                }
                replyText = etReply.getText().toString();
                // Input that is blank or only spaces falls back to default_reply, or to an empty
                // string when that argument is absent.
                if (replyText.trim().isEmpty()) {
                    replyText = args.getString("default_reply") == null ? "" : args.getString("default_reply");
                }
                // selected is always within the shown array, because showSteps sets it to 0 and
                // the step clicks only set indexes of that same array.
                reward(args, steps[selected]);
            }
        });
        // Programmatically clicking the first tab sets cash, draws its steps and highlights it. So
        // gold is preselected whenever its tab exists.
        if (llType.getChildCount() > 0) {
            llType.getChildAt(0).performClick();
        }
        return root;
    }

    private TextView newText(String text) {
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setPadding(0, 8, 0, 8);
        return tv;
    }

    private TextView newTypeButton(String text, final boolean isCash) {
        TextView tv = newText(text);
        tv.setPadding(24, 8, 24, 8);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cash = isCash;
                // Reads the arguments again rather than the bundle captured in onCreateView. The
                // step array matches the tab's type.
                showSteps(getArguments().getIntArray(isCash ? "cashStep" : "goldStep"));
                ViewGroup parent = (ViewGroup) v.getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    // Only the tapped tab is marked selected and colored. Its siblings are reset,
                    // so at most one tab looks active.
                    parent.getChildAt(i).setSelected(parent.getChildAt(i) == v);
                    ((TextView) parent.getChildAt(i)).setTextColor(parent.getChildAt(i) == v ? 0xFF4C9EEB : 0xFF666666);
                }
            }
        });
        return tv;
    }

    private void showSteps(int[] steps) {
        llSteps.removeAllViews();
        // Each redraw starts at the first amount. It matches the highlight drawn for index 0
        // below.
        selected = 0;
        for (int i = 0; i < steps.length; i++) {
            final int index = i;
            // The unit follows the current type. For example, step 5 reads "5元" in cash mode and
            // "5金币" in gold mode.
            TextView tv = newText(steps[i] + (cash ? "元" : "金币"));
            tv.setPadding(24, 8, 24, 8);
            tv.setTextColor(i == 0 ? 0xFF4C9EEB : 0xFF666666);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is a final copy of the loop counter, so each step view keeps its own
                    // position. A tap recolors all steps so only this one is highlighted.
                    selected = index;
                    for (int j = 0; j < llSteps.getChildCount(); j++) {
                        ((TextView) llSteps.getChildAt(j)).setTextColor(j == index ? 0xFF4C9EEB : 0xFF666666);
                    }
                }
            });
            llSteps.addView(tv);
        }
    }

    private void reward(Bundle args, final int amount) {
        // desc is captured now, so the callbacks report exactly the text that was sent.
        final String desc = replyText;
        // Parameters are alternating name and value strings. Missing int arguments send "0", and a
        // missing targetLink is passed as null.
        String[] params = {"touid", "" + args.getInt("touId"), "amount", "" + amount,
                "target_type", "" + args.getInt("targetType"), "target_tid", "" + args.getInt("targetTid"),
                "target_link", args.getString("targetLink"), "target_source", "" + args.getInt("targetSource"), "desc", desc};
        // The endpoint is chosen by cash when the request is sent. The response handler reads cash
        // again to decide which result path to take.
        PageStatistics.post(cash ? "reward/cash" : "reward/gold", String.class, new ResponseCallback<String>() {
            @Override
            public void onResponse(String body) {
                JSONObject json = JSON.parseObject(body);
                // A non-zero ret shows the server's text and calls onRewardFailed. The dialog
                // stays open so the user can retry.
                if (json.getIntValue("ret") != 0) {
                    failed(json.getString("text"));
                    return;
                }
                // The response can arrive after the host's state is saved, which is why the
                // state-loss-tolerant dismiss is used.
                dismissAllowingStateLoss();
                JSONObject data = json.getJSONObject("data");
                if (cash) {
                    // A missing data object gives order id 0, which is still reported to the
                    // listener and the event bus.
                    int orderId = data == null ? 0 : data.getIntValue("order_id");
                    if (onRewardListener != null) {
                        onRewardListener.onPayCreated(orderId, amount, desc);
                        onRewardListener.onCashOrder(orderId, amount, desc);
                    }
                    // Every accepted cash order ends with this unpaid event. The rest of the app
                    // reacts to it through the bus.
                    MyApplication.getBus().post(new PayResultEvent(UNPAID, orderId, "支付未完成"));
                } else {
                    Toast.makeText(MyApplication.getInstance(), "打赏成功", Toast.LENGTH_SHORT).show();
                    // The reply entity is null when the response has no data. Listeners must
                    // accept a null entity.
                    PaiDetailsEntity.DataEntity.RepliesEntity reply = data == null ? null
                            : data.toJavaObject(PaiDetailsEntity.DataEntity.RepliesEntity.class);
                    if (onRewardListener != null) {
                        onRewardListener.onRewardSuccess(reply, amount);
                        onRewardListener.onGoldReward(reply, amount);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Network failures use a fixed message. The dialog stays open.
                failed("网络请求失败");
            }
        }, params);
    }

    private void failed(String error) {
        // A null error becomes the text "null" through the string concatenation, so the toast
        // always has text.
        Toast.makeText(MyApplication.getInstance(), "" + error, Toast.LENGTH_SHORT).show();
        if (onRewardListener != null) {
            onRewardListener.onRewardFailed(error);
        }
    }
}
