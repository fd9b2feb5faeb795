/*
 * Builds the action menu for a forum thread dialog, where each row maps an integer action code in
 * menuItems to an icon, a label and a click handler. bindItem reads the shared entity and the
 * flags viewAllFlag and sortAscending to pick each row's label. A click either starts an activity,
 * copies to the clipboard, or posts a Message code to the Handler the caller passed in. The
 * collect action goes through requestCollect, which sends a request and, on success, updates the
 * entity and redraws that row. The view and sort toggles flip their flag, redraw their own row by
 * looking up its position in menuItems, and then report the new value to the handler.
 */
package com.galsato.forum.wedgit.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.galsato.forum.MyApplication;
import com.galsato.forum.R;
import com.galsato.forum.activity.LoginActivity;
import com.galsato.forum.activity.ReportActivity;
import com.galsato.forum.activity.WebviewActivity;
import com.galsato.forum.api.ForumCollectRequest;
import com.galsato.forum.callback.AppConstants;
import com.galsato.forum.callback.ResponseCallback;
import com.galsato.forum.entity.SimpleReplyEntity;
import com.galsato.forum.entity.forum.ForumShareEntity;
import com.galsato.forum.util.LogUtil;
import com.galsato.forum.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CollectShareAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Action codes in row order. The adapter position indexes this list, so a row's code is
     * menuItems.get(position), and getItemCount returns its size.
     */
    private List<Integer> menuItems;
    private Handler handler;

    /**
     * Holds the state to send on the next tap of the collect row. Binding sets it to 0 when the
     * entity reports 1, and to 1 when the entity reports 0. Any other value leaves it as it was.
     */
    private int collectState = 0;
    /**
     * When true, the toggle row shows the view-all label. A tap flips it and sends the new value
     * as arg1 with what=3.
     */
    private boolean viewAllFlag=false;
    /**
     * When true, the sort row shows the ascending label. A tap flips it and sends the new value as
     * arg1 with what=4.
     */
    private boolean sortAscending=false;
    private ForumShareEntity shareEntity;
    /**
     * One request object is reused for every collect tap.
     */
    private ForumCollectRequest<SimpleReplyEntity> collectRequest;
    /**
     * Holds the row views. This adapter sets click listeners only on icon, so a tap elsewhere in
     * the row runs none of these actions.
     */
    public  class DetailHolder extends RecyclerView.ViewHolder
    {
        View divider;
        SimpleDraweeView icon;
        TextView title;
        LinearLayout itemLayout;
        public DetailHolder(View itemView) {
            super(itemView);
            divider=itemView.findViewById(R.id.dialog_divier);
            icon=(SimpleDraweeView)itemView.findViewById(R.id.icon_share);
            title=(TextView)itemView.findViewById(R.id.text_title);
            itemLayout=(LinearLayout)itemView.findViewById(R.id.ll_item);
        }
    }
    /**
     * Builds the fixed list of action codes. The caller's Handler receives every Message this
     * adapter posts.
     */
    public CollectShareAdapter(Context context, Handler handler, ForumShareEntity shareEntity) {
        this.context=context;
        inflater= LayoutInflater.from(context);
        ShareSDK.initSDK(context, "");
        this.handler=handler;
        this.shareEntity=shareEntity;
        collectRequest=new ForumCollectRequest<SimpleReplyEntity>();
        menuItems=new ArrayList<Integer>();
        // item types: 7 admin, 0 collect, 1 view author/all, 2 jump to page,
        // 3 report, 4 sort, 5 refresh, 6 copy url
        if(MyApplication.getInstance().getIsAdmin())
        {
            // The admin entry goes first when present. Every later action then moves down one
            // position, so notifyItemChanged below looks each action's row up in menuItems.
            menuItems.add(7);
        }
        menuItems.add(0);
        menuItems.add(1);
        menuItems.add(2);
        menuItems.add(3);
        menuItems.add(4);
        menuItems.add(5);
        menuItems.add(6);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DetailHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent,viewType);
    }
    /**
     * The second argument is the view type. Every row inflates the same layout.
     */
    public  DetailHolder createItemHolder(ViewGroup parent, int viewType)
    {
        return new DetailHolder(inflater.inflate(R.layout.item_share_dialog_detail,parent,false));
    }
    /**
     * Binds one row: it sets the divider first, then the icon, title and click listener for this
     * position's action code. Each known code sets a new listener, so a recycled holder does not
     * keep the action of the row it showed before.
     */
    public void bindItem(DetailHolder holder,int position)
    {
       // The divider shows only on the last row, and never when that row is position 0. Example: 7
       // codes without admin puts it at position 6; with admin there are 8 codes, so it goes at
       // position 7.
       if(position!=0&&(position)+1==menuItems.size())
       {
           LogUtil.log("onBindViewHolder","position: "+position+"; setVisible");
           holder.divider.setVisibility(View.VISIBLE);
       }
        else {
           holder.divider.setVisibility(View.GONE);
           LogUtil.log("onBindViewHolder","position: "+position+"; setGone");
       }
        Uri uri;
     switch (menuItems.get(position))
     {
         case 1: // view author / view all
            if(viewAllFlag)
            {
                uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_view_all_36px);
                holder.icon.setImageURI(uri);
                holder.title.setText(context.getString(R.string.forum_view_all));
            }
            else {
                uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_view_author_36px);
                holder.icon.setImageURI(uri);
                holder.title.setText(context.getString(R.string.forum_view_author));
            }
            // The flag flips first, then the row redraws and the message goes out. That way the
            // redrawn row already shows the new label, and arg1 equals the new flag value (1 when
            // it is now true).
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message clickMsg=new Message();
                    if(viewAllFlag)
                    {
                        clickMsg.arg1=0;
                        viewAllFlag=false;
                    }
                    else {
                        viewAllFlag=true;
                        clickMsg.arg1=1;
                    }
                    // The row is looked up, since the admin entry shifts it to position 2.
                    notifyItemChanged(menuItems.indexOf(1));
                    clickMsg.what=3;
                    handler.sendMessage(clickMsg);
                }
            });
            break;
             case 0: // collect / uncollect
                 // collectState becomes the inverse of the current state, ready to send as the
                 // request state.
                 int isCollect=shareEntity.getIsCollect();
                 if(isCollect==1)
                 {
                     collectState=0;
                     uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_collect_forum_36px);
                     holder.icon.setImageURI(uri);
                     holder.title.setText(context.getString(R.string.forum_uncollect));
                 }
                 else if(isCollect==0)
                 {
                     collectState=1;
                     uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_uncollect_forum_36px);
                     holder.icon.setImageURI(uri);
                     holder.title.setText(context.getString(R.string.forum_collect));

                 }
                 // A user who is not logged in goes to the login screen instead, and no request is
                 // sent.
                 holder.icon.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         /*如果处于登录状态*/
                         if(MyApplication.getInstance().isLogin())
                         {
                             try {
                                 // tid is a string in the entity. A non-numeric value ends in the
                                 // failure toast, and no request is sent.
                                 int tid= Integer.valueOf(shareEntity.getTid());
                                 requestCollect(tid,collectState);
                             } catch (NumberFormatException e) {
                                 e.printStackTrace();
                                 Toast.makeText(context,"收藏失败",Toast.LENGTH_SHORT).show();
                             }
                         }
                         else {
                             Intent intent=new Intent(context, LoginActivity.class);
                             context.startActivity(intent);
                         }
                     }
                 });
                 break;

             case  3: // report
                uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_report_36px);
                holder.icon.setImageURI(uri);
                holder.title.setText(context.getString(R.string.forum_report));
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // what=1 is sent on every tap, before the login check.
                        handler.sendEmptyMessage(1);
                        if(!MyApplication.getInstance().isLogin())
                        {
                            Intent intent=new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                        else {
                            // An empty tid shows a toast. Otherwise a non-numeric tid is caught by
                            // the NumberFormatException handler below.
                            if(StringUtil.isEmpty(shareEntity.getTid()))
                            {
                                Toast.makeText(context,"举报举报帖子失败，请重新刷新该贴子...",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                try {
                                    Intent intent=new Intent(context, ReportActivity.class);
                                    intent.putExtra("user_id",shareEntity.getAuthorId());
                                    intent.putExtra("belong_type",1);
                                    intent.putExtra("type",1);
                                    // belong_id is parsed to int here, while the author id is
                                    // passed as it stands.
                                    intent.putExtra("belong_id",Integer.valueOf(shareEntity.getTid()));
                                    context.startActivity(intent);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    Toast.makeText(context,"举报帖子失败，请重新加载...",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
                 break;
          case  5: // refresh
                uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_refresh_page_blue_36px);
                holder.icon.setImageURI(uri);
                holder.title.setText(context.getString(R.string.forum_refresh));
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh only posts what=2 to the handler.
                        handler.sendEmptyMessage(2);
                    }
                });
                break;
            case  6: // copy url
                uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_copy_url_36px);
                holder.icon.setImageURI(uri);
                holder.title.setText(context.getString(R.string.forum_copy_url));
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        String url=shareEntity.getLink();
                        // With no link in the entity, the URL is built as THREAD_LINK_PREFIX
                        // followed by the tid string.
                        if(StringUtil.isEmpty(url))
                        {
                            url=AppConstants.THREAD_LINK_PREFIX+shareEntity.getTid();
                        }
                        cmb.setPrimaryClip(ClipData.newPlainText("label", url+""));
                        // what=1 goes to the handler after the clip is set, then the success toast
                        // shows.
                        handler.sendEmptyMessage(1);
                        Toast.makeText(context, "拷贝链接成功", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
             case 4: // sort order
                 if(sortAscending)
                 {
                     uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_asc_36px);
                     holder.icon.setImageURI(uri);
                     holder.title.setText(context.getString(R.string.forum_sort_asc));
                 }
                 else {
                     uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_desc_36px);
                     holder.icon.setImageURI(uri);
                     holder.title.setText(context.getString(R.string.forum_sort_desc));
                 }
                 holder.icon.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         Message sortMsg=new Message();
                         sortMsg.what=4;
                         // Same order as the view toggle: the flag flips, the row redraws with the
                         // new label, then what=4 goes out with arg1 equal to the new value.
                         if(sortAscending)
                         {
                             sortMsg.arg1= 0;
                             sortAscending=false;
                         }
                         else {
                             sortMsg.arg1= 1;
                             sortAscending=true;
                         }
                         // The row is looked up, since the admin entry shifts it to position 5.
                         notifyItemChanged(menuItems.indexOf(4));
                         handler.sendMessage(sortMsg);
                     }
                 });
                 break;
             case 2: // jump to page
                 // Only this case sets itemLayout visible. The other cases leave it as the layout
                 // or an earlier bind set it.
                 holder.itemLayout.setVisibility(View.VISIBLE);
                 uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_lock_open_36px);
                 holder.icon.setImageURI(uri);
                 holder.title.setText(context.getString(R.string.forum_to_page));
                 holder.icon.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        // Jump to page only posts what=5 to the handler.
                        handler.sendEmptyMessage(5);
                     }
                 });
                 break;
             case 7: // admin
                 uri=Uri.parse("res://"+context.getPackageName()+ "/" + R.drawable.ic_round_admin_36px);
                 holder.icon.setImageURI(uri);
                 holder.title.setText(context.getString(R.string.forum_manager));
                 holder.icon.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Opens the manage page in WebviewActivity, passing the thread as
                         // FORUM_MANAGE_URL + "?tid=" + tid.
                         Intent i=new Intent(context,WebviewActivity.class);
                         i.putExtra("url",AppConstants.FORUM_MANAGE_URL+"?tid="+shareEntity.getTid());
                         context.startActivity(i);
                     }
                 });
                 break;
             default:
                 break;
         }
    }

    /**
     * Sends a collect request (state 1) or an uncollect request (state 0) for thread tid. state is
     * final so the callback can write it into the entity on success.
     */
    private void requestCollect(final int tid, final int state)
    {
        collectRequest.collect(tid, state, new ResponseCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // what=1 goes to the handler as the request starts.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onAfter() {
                super.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                // Errors go only to the base callback, so the entity and the row stay unchanged.
                super.onError(request, e);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((SimpleReplyEntity)response);
            }
            // Called from onResponse with the cast result. It passes the entity to the base
            // onResponse before checking ret.
            public void handleResponse(SimpleReplyEntity entity)
            {
                super.onResponse(entity);
                // ret 0 means success. Only then is the local entity updated and the collect row
                // redrawn, so the label flips to match the new state.
                if(entity.getRet()==0) {
                    shareEntity.setIsCollect(state);
                    // As with the other items, the collect row is looked up, since the admin entry
                    // shifts it to position 1.
                    notifyItemChanged(menuItems.indexOf(0));
                    String msg = "";

                    // The toast text follows the state that was sent: 1 reports the post as
                    // collected, 0 as uncollected.
                    if (state == 1) {
                        msg = "收藏帖子成功";
                    }
                    else if (state == 0) {
                        msg = "取消收藏帖子成功";
                    }

                    Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                }
                else {
                    // On a non-zero ret, the server's text is shown and nothing local changes.
                    String errorText=entity.getText();
                    Toast.makeText(context, "" + errorText, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return menuItems.size();
    }
    /**
     * Sets the flag without notifying, so the toggle row shows the change only when it is next
     * bound.
     */
    public void setViewAll(boolean view)
    {
        viewAllFlag=view;
    }
    /**
     * Sets the flag without notifying, so the sort row shows the change only when it is next
     * bound.
     */
    public void setSortAscending(boolean isSortAscending)
    {
        sortAscending=isSortAscending;
    }

    /**
     * Appends code 6 at the end only if it is absent, so repeat calls add no duplicate. Every row
     * is then rebound.
     */
    public void addCopyItem()
    {
        if(!menuItems.contains(6)){
            menuItems.add(6);
            notifyDataSetChanged();
        }
    }
    public void removeCopyItem()
    {
        int pos=-1;
        // Records the last index holding 6. pos stays -1 when 6 is absent.
        for(int i=0;i<menuItems.size();i++){
            if(menuItems.get(i)==6)
            {
                pos=i;
            }
        }
        // Removes the entry only when its index is above 0. notifyDataSetChanged runs either way.
        if(pos>0)
            menuItems.remove(pos);
        notifyDataSetChanged();
    }
}
