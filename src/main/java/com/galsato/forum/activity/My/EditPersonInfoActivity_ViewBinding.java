/*
 * Binds the views of EditPersonInfoActivity's layout to the activity's fields, wires click
 * handling, and later undoes both. The constructor looks up each id in the source view, casts it
 * to the field's type and assigns it to the target. For nineteen clickable views it also keeps its
 * own reference and installs a debouncing listener that forwards to target.onClick. unbind may run
 * only once after construction: it nulls every target field, detaches the nineteen listeners,
 * drops its references and clears target, so a second call throws.
 */
package com.galsato.forum.activity.My;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galsato.forum.R;
import com.galsato.forum.wedgit.labelLayout.LabelLayout;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * T is bounded by EditPersonInfoActivity so the constructor can assign that class's view fields
 * and call its onClick, on that class or any subclass instance.
 */
public class EditPersonInfoActivity_ViewBinding<T extends EditPersonInfoActivity> implements Unbinder {
   /**
    * Activity whose fields are filled; it is set in the constructor and reset to null by unbind,
    * which is also how unbind detects a repeated call.
    */
   protected T target;
   /**
    * Each of these nineteen fields keeps a clickable view whose listener the constructor set, so
    * unbind can still clear that listener after the target's own field for the view has been
    * nulled.
    */
   private View viewRlBirthday;
   private View viewTvAudio;
   private View viewRlStature;
   private View viewRlWeight;
   private View viewRlEducation;
   private View viewRlProfession;
   private View viewRlIncome;
   private View viewRlAddr;
   private View viewRlCar;
   private View viewRlFeeling;
   private View viewTvLabel;
   private View viewRlDeclaration;
   private View viewFlSyncAvatar;
   private View viewTvCheckText;
   private View viewLlSave;
   private View viewRlFinish;
   private View viewRlHead;
   private View viewRlGender;
   private View viewLlTags;

   /**
    * source is the view tree searched for every id. Every lookup is required: a layout missing any
    * id, or holding a view of another type, makes construction fail with an IllegalStateException
    * whose text names the field, taken from the description string passed to each call.
    */
   public EditPersonInfoActivity_ViewBinding(final T target, View source) {
      this.target = target;
      // view_percent is looked up without a type, so any View subclass is accepted for it.
      target.view_percent = Utils.findRequiredView(source, R.id.view_percent, "field 'view_percent'");
      target.rv_content = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rv_content'", RecyclerView.class);
      target.img_head = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'img_head'", SimpleDraweeView.class);
      target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
      target.tv_renzheng = Utils.findRequiredViewAsType(source, R.id.tv_renzheng, "field 'tv_renzheng'", TextView.class);
      target.tv_no_renzheng = Utils.findRequiredViewAsType(source, R.id.tv_no_renzheng, "field 'tv_no_renzheng'", TextView.class);
      target.tv_signature = Utils.findRequiredViewAsType(source, R.id.tv_signature, "field 'tv_signature'", TextView.class);
      target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
      target.tv_constellation = Utils.findRequiredViewAsType(source, R.id.tv_constellation, "field 'tv_constellation'", TextView.class);
      // Pattern repeated for each clickable view: find it once as a plain View, cast it into the
      // typed field, keep the uncast reference in this binding, then attach the listener. The
      // description names both the field and onClick, so a failed lookup reports both uses.
      View view = Utils.findRequiredView(source, R.id.rl_birthday, "field 'rl_birthday' and method 'onClick'");
      target.rl_birthday = Utils.castView(view, R.id.rl_birthday, "field 'rl_birthday'", RelativeLayout.class);
      this.viewRlBirthday = view;
      // DebouncingOnClickListener drops clicks that arrive before it re-enables itself after
      // handling one, so a fast double tap reaches onClick once. The clicked view is passed
      // through, so the activity's single onClick can tell by its id which view was tapped.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      // tv_audio is a TextView, not a row layout, yet it takes the same onClick path;
      // target.onClick has to handle views of any type.
      view = Utils.findRequiredView(source, R.id.tv_audio, "field 'tv_audio' and method 'onClick'");
      target.tv_audio = Utils.castView(view, R.id.tv_audio, "field 'tv_audio'", TextView.class);
      this.viewTvAudio = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      // rl_photo_tips and tv_value_profile_percent are bound for display only; no listener is
      // attached, so there is no retained view for them in this binding.
      target.rl_photo_tips = Utils.findRequiredViewAsType(source, R.id.rl_photo_tips, "field 'rl_photo_tips'", RelativeLayout.class);
      target.tv_value_profile_percent = Utils.findRequiredViewAsType(source, R.id.tv_value_profile_percent, "field 'tv_value_profile_percent'", TextView.class);
      view = Utils.findRequiredView(source, R.id.rl_stature, "field 'rl_stature' and method 'onClick'");
      target.rl_stature = Utils.castView(view, R.id.rl_stature, "field 'rl_stature'", RelativeLayout.class);
      this.viewRlStature = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      // Display-only fields like this one are still required lookups; only their typed reference
      // is stored, on the target.
      target.tv_stature = Utils.findRequiredViewAsType(source, R.id.tv_stature, "field 'tv_stature'", TextView.class);
      view = Utils.findRequiredView(source, R.id.rl_weight, "field 'rl_weight' and method 'onClick'");
      target.rl_weight = Utils.castView(view, R.id.rl_weight, "field 'rl_weight'", RelativeLayout.class);
      this.viewRlWeight = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.tv_weight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tv_weight'", TextView.class);
      view = Utils.findRequiredView(source, R.id.rl_education, "field 'rl_education' and method 'onClick'");
      target.rl_education = Utils.castView(view, R.id.rl_education, "field 'rl_education'", RelativeLayout.class);
      this.viewRlEducation = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.tv_education = Utils.findRequiredViewAsType(source, R.id.tv_education, "field 'tv_education'", TextView.class);
      view = Utils.findRequiredView(source, R.id.rl_profession, "field 'rl_profession' and method 'onClick'");
      target.rl_profession = Utils.castView(view, R.id.rl_profession, "field 'rl_profession'", RelativeLayout.class);
      this.viewRlProfession = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.tv_profession = Utils.findRequiredViewAsType(source, R.id.tv_profession, "field 'tv_profession'", TextView.class);
      view = Utils.findRequiredView(source, R.id.rl_income, "field 'rl_income' and method 'onClick'");
      target.rl_income = Utils.castView(view, R.id.rl_income, "field 'rl_income'", RelativeLayout.class);
      this.viewRlIncome = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.tv_income = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tv_income'", TextView.class);
      view = Utils.findRequiredView(source, R.id.rl_addr, "field 'rl_addr' and method 'onClick'");
      target.rl_addr = Utils.castView(view, R.id.rl_addr, "field 'rl_addr'", RelativeLayout.class);
      this.viewRlAddr = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.tv_addr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tv_addr'", TextView.class);
      view = Utils.findRequiredView(source, R.id.rl_car, "field 'rl_car' and method 'onClick'");
      target.rl_car = Utils.castView(view, R.id.rl_car, "field 'rl_car'", RelativeLayout.class);
      this.viewRlCar = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.tv_car = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tv_car'", TextView.class);
      view = Utils.findRequiredView(source, R.id.rl_feeling, "field 'rl_feeling' and method 'onClick'");
      target.rl_feeling = Utils.castView(view, R.id.rl_feeling, "field 'rl_feeling'", RelativeLayout.class);
      this.viewRlFeeling = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.tv_feeling = Utils.findRequiredViewAsType(source, R.id.tv_feeling, "field 'tv_feeling'", TextView.class);
      // Here the tappable view is the tv_label TextView, while lab_tags below, a LabelLayout, gets
      // no listener; ll_tags further down is bound as a separate clickable LinearLayout.
      view = Utils.findRequiredView(source, R.id.tv_label, "field 'tv_label' and method 'onClick'");
      target.tv_label = Utils.castView(view, R.id.tv_label, "field 'tv_label'", TextView.class);
      this.viewTvLabel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.lab_tags = Utils.findRequiredViewAsType(source, R.id.lab_tags, "field 'lab_tags'", LabelLayout.class);
      view = Utils.findRequiredView(source, R.id.rl_declaration, "field 'rl_declaration' and method 'onClick'");
      target.rl_declaration = Utils.castView(view, R.id.rl_declaration, "field 'rl_declaration'", RelativeLayout.class);
      this.viewRlDeclaration = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.tv_description_content = Utils.findRequiredViewAsType(source, R.id.tv_description_content, "field 'tv_description_content'", TextView.class);
      // fl_sync_avatar is the only FrameLayout bound with a click. The two sync ImageViews after
      // it are bound without listeners, and this binding never changes them itself.
      view = Utils.findRequiredView(source, R.id.fl_sync_avatar, "field 'fl_sync_avatar' and method 'onClick'");
      target.fl_sync_avatar = Utils.castView(view, R.id.fl_sync_avatar, "field 'fl_sync_avatar'", FrameLayout.class);
      this.viewFlSyncAvatar = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.iv_sync_unselect = Utils.findRequiredViewAsType(source, R.id.iv_sync_unselect, "field 'iv_sync_unselect'", ImageView.class);
      target.iv_sync_select = Utils.findRequiredViewAsType(source, R.id.iv_sync_select, "field 'iv_sync_select'", ImageView.class);
      view = Utils.findRequiredView(source, R.id.tv_check_text, "field 'tv_check_text' and method 'onClick'");
      target.tv_check_text = Utils.castView(view, R.id.tv_check_text, "field 'tv_check_text'", TextView.class);
      this.viewTvCheckText = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      // tv_commit, tv_commit1 and iv_heart are bound without listeners, even though ll_save below
      // is clickable.
      target.tv_commit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tv_commit'", TextView.class);
      target.tv_commit1 = Utils.findRequiredViewAsType(source, R.id.tv_commit1, "field 'tv_commit1'", TextView.class);
      target.iv_heart = Utils.findRequiredViewAsType(source, R.id.iv_heart, "field 'iv_heart'", ImageView.class);
      view = Utils.findRequiredView(source, R.id.ll_save, "field 'll_save' and method 'onClick'");
      target.ll_save = Utils.castView(view, R.id.ll_save, "field 'll_save'", LinearLayout.class);
      this.viewLlSave = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      // rl_finish shares the same onClick entry point, so whatever tapping it does is decided in
      // the activity, not here.
      view = Utils.findRequiredView(source, R.id.rl_finish, "field 'rl_finish' and method 'onClick'");
      target.rl_finish = Utils.castView(view, R.id.rl_finish, "field 'rl_finish'", RelativeLayout.class);
      this.viewRlFinish = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.ll_set_header = Utils.findRequiredViewAsType(source, R.id.ll_set_header, "field 'll_set_header'", LinearLayout.class);
      view = Utils.findRequiredView(source, R.id.rl_head, "field 'rl_head' and method 'onClick'");
      target.rl_head = Utils.castView(view, R.id.rl_head, "field 'rl_head'", RelativeLayout.class);
      this.viewRlHead = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      view = Utils.findRequiredView(source, R.id.rl_gender, "field 'rl_gender' and method 'onClick'");
      target.rl_gender = Utils.castView(view, R.id.rl_gender, "field 'rl_gender'", RelativeLayout.class);
      this.viewRlGender = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
      view = Utils.findRequiredView(source, R.id.ll_tags, "field 'll_tags' and method 'onClick'");
      target.ll_tags = Utils.castView(view, R.id.ll_tags, "field 'll_tags'", LinearLayout.class);
      this.viewLlTags = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View v) {
            target.onClick(v);
         }
      });
      // The last three bindings take no listener. The constructor returns only after every field
      // is set, so the activity can read any of them once construction completes.
      target.tv_fengmian = Utils.findRequiredViewAsType(source, R.id.tv_fengmian, "field 'tv_fengmian'", TextView.class);
      target.iv_video_status = Utils.findRequiredViewAsType(source, R.id.iv_video_status, "field 'iv_video_status'", ImageView.class);
      target.iv_dec_status = Utils.findRequiredViewAsType(source, R.id.iv_dec_status, "field 'iv_dec_status'", ImageView.class);
   }

   /**
    * Undoes the constructor. Because it reads this.target first, calling it twice throws instead
    * of silently doing nothing.
    */
   @Override
   public void unbind() {
      // Copied into a local so the check and the nulling below all use one reference, even though
      // this.target is cleared at the end.
      T target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing every field the constructor set drops the activity's references to its views.
         // Activity code that touches these fields after unbind will see null.
         target.view_percent = null;
         target.rv_content = null;
         target.img_head = null;
         target.tv_name = null;
         target.tv_renzheng = null;
         target.tv_no_renzheng = null;
         target.tv_signature = null;
         target.tv_birthday = null;
         target.tv_constellation = null;
         target.rl_birthday = null;
         target.tv_audio = null;
         target.rl_photo_tips = null;
         target.tv_value_profile_percent = null;
         target.rl_stature = null;
         target.tv_stature = null;
         target.rl_weight = null;
         target.tv_weight = null;
         target.rl_education = null;
         target.tv_education = null;
         target.rl_profession = null;
         target.tv_profession = null;
         target.rl_income = null;
         target.tv_income = null;
         target.rl_addr = null;
         target.tv_addr = null;
         target.rl_car = null;
         target.tv_car = null;
         target.rl_feeling = null;
         target.tv_feeling = null;
         target.tv_label = null;
         target.lab_tags = null;
         target.rl_declaration = null;
         target.tv_description_content = null;
         target.fl_sync_avatar = null;
         target.iv_sync_unselect = null;
         target.iv_sync_select = null;
         target.tv_check_text = null;
         target.tv_commit = null;
         target.tv_commit1 = null;
         target.iv_heart = null;
         target.ll_save = null;
         target.rl_finish = null;
         target.ll_set_header = null;
         target.rl_head = null;
         target.rl_gender = null;
         target.tv_gender = null;
         target.ll_tags = null;
         target.tv_fengmian = null;
         target.iv_video_status = null;
         target.iv_dec_status = null;
         // Each listener is removed before the reference is dropped, because the listener's
         // anonymous class holds target and would otherwise keep the activity reachable from the
         // view.
         this.viewRlBirthday.setOnClickListener(null);
         this.viewRlBirthday = null;
         this.viewTvAudio.setOnClickListener(null);
         this.viewTvAudio = null;
         this.viewRlStature.setOnClickListener(null);
         this.viewRlStature = null;
         this.viewRlWeight.setOnClickListener(null);
         this.viewRlWeight = null;
         this.viewRlEducation.setOnClickListener(null);
         this.viewRlEducation = null;
         this.viewRlProfession.setOnClickListener(null);
         this.viewRlProfession = null;
         this.viewRlIncome.setOnClickListener(null);
         this.viewRlIncome = null;
         this.viewRlAddr.setOnClickListener(null);
         this.viewRlAddr = null;
         this.viewRlCar.setOnClickListener(null);
         this.viewRlCar = null;
         this.viewRlFeeling.setOnClickListener(null);
         this.viewRlFeeling = null;
         this.viewTvLabel.setOnClickListener(null);
         this.viewTvLabel = null;
         this.viewRlDeclaration.setOnClickListener(null);
         this.viewRlDeclaration = null;
         this.viewFlSyncAvatar.setOnClickListener(null);
         this.viewFlSyncAvatar = null;
         this.viewTvCheckText.setOnClickListener(null);
         this.viewTvCheckText = null;
         this.viewLlSave.setOnClickListener(null);
         this.viewLlSave = null;
         this.viewRlFinish.setOnClickListener(null);
         this.viewRlFinish = null;
         this.viewRlHead.setOnClickListener(null);
         this.viewRlHead = null;
         this.viewRlGender.setOnClickListener(null);
         this.viewRlGender = null;
         this.viewLlTags.setOnClickListener(null);
         this.viewLlTags = null;
         // Cleared last; from here on a second unbind call hits the null check and throws
         // "Bindings already cleared."
         this.target = null;
      }
   }
}
