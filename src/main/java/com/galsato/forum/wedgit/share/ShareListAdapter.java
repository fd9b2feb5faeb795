/*
 * Shows the share targets named in the string array R.array.share, one per row, and binds each
 * name to an icon, label and click action by comparing it with string resources. Sharing goes
 * through one ShareHelper built in the constructor from the entity's tid, title, link, content,
 * image URL and source. The browser target instead opens the entity's link with an ACTION_VIEW
 * intent. Each row layout holds two item blocks: the last row uses the "last" block and hides the
 * regular one, and every other row does the reverse. Actions that run post what=1 to the caller's
 * Handler.
 */
package com.galsato.forum.wedgit.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsato.forum.R;
import com.galsato.forum.entity.forum.ForumShareEntity;
import com.galsato.forum.util.ResourceUtils;
import com.galsato.forum.util.ShareHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Arrays;
import java.util.List;

public class ShareListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Names from the string array, fixed at construction. Their count is the row count, and their
     * order is the row order.
     */
    private List<String> shareItems;
    private ShareHelper shareHelper;
    private Handler handler;
    private ForumShareEntity shareEntity;
    /**
     * Both blocks are looked up in every holder, because a recycled holder may be bound as the
     * last row or as any other row.
     */
    public class ShareHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        TextView title;
        LinearLayout itemLayout;
        SimpleDraweeView lastIcon;
        TextView lastTitle;
        LinearLayout lastItemLayout;
        public ShareHolder(View itemView) {
            super(itemView);
            icon=(SimpleDraweeView)itemView.findViewById(R.id.icon_share);
            title=(TextView)itemView.findViewById(R.id.text_title);
            itemLayout=(LinearLayout)itemView.findViewById(R.id.ll_item);
            lastIcon=(SimpleDraweeView)itemView.findViewById(R.id.icon_share_last);
            lastTitle=(TextView)itemView.findViewById(R.id.text_title_last);
            lastItemLayout=(LinearLayout)itemView.findViewById(R.id.ll_item_last);
        }
    }

    /**
     * The entity must already carry its fields, because they are read here to build the
     * ShareHelper.
     */
    public ShareListAdapter(Context context, Handler handler, ForumShareEntity shareEntity) {
        this.context=context;
        inflater= LayoutInflater.from(context);
        shareItems= Arrays.asList(context.getResources().getStringArray(R.array.share));
        // One helper serves every row. Its constructor receives the entity's values as they are at
        // this point.
        shareHelper = new ShareHelper(this.context, shareEntity.getTid(), shareEntity.getTitle(), shareEntity.getLink(), shareEntity.getContent(), shareEntity.getImageUrl(), shareEntity.getFrom());
        this.handler=handler;
        this.shareEntity=shareEntity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShareItem((ShareHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShareHolder(parent, viewType);
    }
    public ShareHolder createShareHolder(ViewGroup parent, int viewType)
    {
        return new ShareHolder(inflater.inflate(R.layout.item_share_dialog_detail,parent,false));
    }

    /**
     * Chooses the block by position, then matches the name against each target's string. A name
     * that matches none leaves that block's icon, title and listener as they were last bound.
     */
    public void bindShareItem(ShareHolder holder, int position)
    {
        Uri uri;
        String shareName=shareItems.get(position);
        // Every row but the last uses the regular block. Example: with n names, only position n−1
        // takes the last block.
        if(position+1!=getItemCount())
        {
                holder.itemLayout.setVisibility(View.VISIBLE);
                holder.lastItemLayout.setVisibility(View.GONE);
                if (shareName.equals(context.getString(R.string.share_qq))) {
                    uri=Uri.parse("res:///"+ R.drawable.ic_qq);
                    holder.icon.setImageURI(uri);
                    holder.title.setText(context.getString(R.string.share_qq));
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareHelper.shareToQQ();
                            handler.sendEmptyMessage(1);
                        }
                    });

                }
                else if (shareName.equals(context.getString(R.string.share_qq_zone))) {
                    uri=Uri.parse("res:///"+ R.drawable.ic_qzone);
                    holder.icon.setImageURI(uri);
                    holder.title.setText(context.getString(R.string.share_qq_zone));
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareHelper.shareToQZone();
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
                else if (shareName.equals(context.getString(R.string.share_wechat))) {
                    uri=Uri.parse("res:///"+ R.drawable.ic_wechat);
                    holder.icon.setImageURI(uri);
                    holder.title.setText(context.getString(R.string.share_wechat));
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The WeChat targets first check that the app named by
                            // wechat_package_name is installed. If it is not, only a reminder
                            // toast shows and no what=1 is sent.
                            if(!ResourceUtils.isAppInstalled(context, context.getString(R.string.wechat_package_name)))
                            {
                                Toast.makeText(context,""+context.getString(R.string.remind_install_wechat),Toast.LENGTH_SHORT).show();
                            }
                            else {
                                shareHelper.shareToWechat();
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                }
                else if (shareName.equals(context.getString(R.string.share_wechat_monent))) {
                    uri=Uri.parse("res:///"+ R.drawable.ic_wachat_monent);
                    holder.icon.setImageURI(uri);
                    // The label here is a literal string, not read from a string resource.
                    holder.title.setText("朋友圈");
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!ResourceUtils.isAppInstalled(context, context.getString(R.string.wechat_package_name)))
                            {
                                Toast.makeText(context,""+context.getString(R.string.remind_install_wechat),Toast.LENGTH_SHORT).show();
                            }
                            else {
                                shareHelper.shareToWechatMoments();
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                }
                else if (shareName.equals(context.getString(R.string.share_sina_weibo))) {
                    uri=Uri.parse("res:///"+ R.drawable.ic_sina_weibo);
                    holder.icon.setImageURI(uri);
                    holder.title.setText(context.getString(R.string.share_sina_weibo));
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareHelper.shareToWeibo();
                            handler.sendEmptyMessage(1);
                        }
                    });
                }
                else if (shareName.equals(context.getString(R.string.open_in_browser))) {
                    uri=Uri.parse("res:///"+ R.drawable.ic_browser);
                    holder.icon.setImageURI(uri);
                    holder.title.setText("浏览器");
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the entity's link with ACTION_VIEW in whatever app handles it,
                            // then sends what=1.
                            String url=""+shareEntity.getLink();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            handler.sendEmptyMessage(1);
                        }
                    });
                }

        }
        else {
            // Last row: the same targets as the branch above, but bound to lastIcon, lastTitle and
            // lastItemLayout.
            holder.lastItemLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
            if (shareName.equals(context.getString(R.string.share_qq))) {
                uri=Uri.parse("res:///"+ R.drawable.ic_qq);
                holder.lastIcon.setImageURI(uri);
                holder.lastTitle.setText(context.getString(R.string.share_qq));
                holder.lastIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareHelper.shareToQQ();
                        handler.sendEmptyMessage(1);
                    }
                });

            }
            else  if (shareName.equals(context.getString(R.string.share_qq_zone))) {
                uri=Uri.parse("res:///"+ R.drawable.ic_qzone);
                holder.lastIcon.setImageURI(uri);
                holder.lastTitle.setText(context.getString(R.string.share_qq_zone));
                holder.lastIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareHelper.shareToQZone();
                        handler.sendEmptyMessage(1);
                    }
                });
            }

            else if (shareName.equals(context.getString(R.string.share_wechat))) {
                uri=Uri.parse("res:///"+ R.drawable.ic_wechat);
                holder.lastIcon.setImageURI(uri);
                holder.lastTitle.setText(context.getString(R.string.share_wechat));
                holder.lastIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In this block the WeChat targets call shareHelper directly, without the
                        // install check made in the regular block.
                        shareHelper.shareToWechat();
                        handler.sendEmptyMessage(1);
                    }
                });
            }

            else if (shareName.equals(context.getString(R.string.share_wechat_monent))) {
                uri=Uri.parse("res:///"+ R.drawable.ic_wachat_monent);
                holder.lastIcon.setImageURI(uri);
                holder.lastTitle.setText("朋友圈");
                holder.lastIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Like the WeChat case above, this goes straight to shareHelper and sends
                        // what=1 without the install check.
                        shareHelper.shareToWechatMoments();
                        handler.sendEmptyMessage(1);
                    }
                });
            }
            else if (shareName.equals(context.getString(R.string.share_sina_weibo))) {
                uri=Uri.parse("res:///"+ R.drawable.ic_sina_weibo);
                holder.lastIcon.setImageURI(uri);
                holder.lastTitle.setText(context.getString(R.string.share_sina_weibo));
                holder.lastIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareHelper.shareToWeibo();
                        handler.sendEmptyMessage(1);
                    }
                });
            }

            else if (shareName.equals(context.getString(R.string.open_in_browser))) {
                uri=Uri.parse("res:///"+ R.drawable.ic_browser);
                holder.lastIcon.setImageURI(uri);
                holder.lastTitle.setText("浏览器");
                holder.lastIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same browser action as in the regular block: the entity's link goes out
                        // as an ACTION_VIEW intent, then what=1 is sent.
                        String url=""+shareEntity.getLink();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        handler.sendEmptyMessage(1);
                    }
                });
            }

        }
    }

    /**
     * The row count equals the number of names in R.array.share.
     */
    @Override
    public int getItemCount() {
        return shareItems.size();
    }
}
