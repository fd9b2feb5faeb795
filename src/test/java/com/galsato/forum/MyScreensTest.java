/*
 * Tests the drawer's "my" screens for a user whose login row is stored before MainTabActivity
 * starts. mainAs() seeds the row and launches main. open() clicks an entry, follows the started
 * screen and idles so its data loads. tapRow() clicks list rows. Screens reached by pushes come
 * from AppHost.push(). Each test checks that texts meant for that user are shown and that another
 * text is absent.
 */
package com.galsato.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.galsato.forum.activity.Forum.ForumListActivity;
import com.galsato.forum.activity.My.MyCollectionActivity;
import com.galsato.forum.activity.My.MyDraftActivity;
import com.galsato.forum.activity.My.PersonHomeActivity;
import com.galsato.forum.activity.My.mypai.PaiMessageActivity;
import com.galsato.forum.activity.Pai.PaiDetailActivity;
import com.galsato.forum.activity.Pai.PaiFriendActivity;
import com.galsato.forum.activity.Pai.PaiPublishActivity;
import com.galsato.forum.entity.UserDataEntity;
import com.galsato.forum.entity.pai.Pai_PublishEntity;
import com.galsato.forum.service.PublishDbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The drawer's "my" screens of a logged-in user, opened from MainTabActivity (or a push), against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyScreensTest {

    /** The main screen of seeded user uid, logged in as a stored login is. */
    private static MainTabActivity mainAs(int uid) throws Exception {
        // Seeds only uid, username and token, unlike MainScreenTest.login. The row is saved before
        // launch so the activity starts logged in; there is no idle after the launch, and open()
        // does that.
        AppHost.server();
        MyApplicationTest.started();
        UserDataEntity user = new UserDataEntity();
        user.setUid(uid);
        user.setUsername("user" + uid);
        user.setLogin_token("token" + uid);
        user.save();
        return AppHost.launch(MainTabActivity.class, null);
    }

    /** Clicks a drawer entry and shows the screen it started, loaded. */
    private static Activity open(Activity from, int entry) throws Exception {
        from.findViewById(entry).performClick();
        // follow() takes the screen started by the click; the 1000 ms idle lets its requests fill
        // the views.
        Activity screen = AppHost.follow(from);
        AppHost.idle(1000);
        return screen;
    }

    private static List<String> texts(Activity screen) {
        List<String> out = new ArrayList<>();
        AppHost.texts(screen.getWindow().getDecorView(), out);
        return out;
    }

    /** Taps row index of a drawer list screen and returns the intent it started. */
    private static Intent tapRow(Activity screen, int index) {
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        // Skips header rows: index 0 with one header is position 1. getChildAt takes that position
        // as a child index, so the row must be among the first laid out.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, 0);
        // Consumes the started intent, so each tap reads its own.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void homepageShowsTheUserAndTheirPosts() throws Exception {
        Activity home = open(mainAs(1), R.id.tv_user_homepage);
        assertTrue(home instanceof PersonHomeActivity);
        List<String> texts = texts(home);
        // The message lists all texts, so a failed check shows what the screen held.
        assertTrue(texts.toString(), texts.containsAll(List.of("galsato", "Lv5", "站长，有事找我", "欢迎来到论坛", "论坛二周年啦 #周末#")));
        assertFalse(texts.contains("今天的晚霞 #随手拍#"));
    }

    @Test
    public void fansListsTheUsersWhoFollowMe() throws Exception {
        List<String> texts = texts(open(mainAs(2), R.id.tv_fans));
        assertTrue(texts.toString(), texts.contains("galsato"));
        assertFalse(texts.contains("Mia"));
    }

    @Test
    public void localCircleListsMyPais() throws Exception {
        List<String> texts = texts(open(mainAs(3), R.id.tv_local_circle));
        assertTrue(texts.toString(), texts.contains("骑行五十公里打卡 #运动#"));
        assertFalse(texts.contains("今天的晚霞 #随手拍#"));
    }

    @Test
    public void myForumsListsFollowedBoardsAndOpensOne() throws Exception {
        Activity forums = open(mainAs(1), R.id.tv_myforum);
        List<String> texts = texts(forums);
        assertTrue(texts.toString(), texts.contains("灌水闲聊"));
        assertFalse(texts.contains("本地新闻"));
        Intent board = tapRow(forums, 0);
        assertEquals(ForumListActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("11", board.getStringExtra("fid"));
    }

    @Test
    public void privateMessagesListMyConversations() throws Exception {
        MainTabActivity main = mainAs(1);
        EMChatManager.getInstance().receiveMessage(new EMMessage("chat3"));
        List<String> texts = texts(open(main, R.id.tv_private_msg));
        assertTrue(texts.toString(), texts.containsAll(List.of("chat3", "未读 1")));
    }

    @Test
    public void draftsListUnsentAndFailedPaisAndReopenThem() throws Exception {
        MainTabActivity main = mainAs(4);
        Pai_PublishEntity failed = new Pai_PublishEntity();
        failed.setContent("发送失败的拍拍");
        failed.setUid("4");
        failed.save();
        // Three rows for uid 4: one linked to the saved failed pai's id, one plain draft with -1,
        // and one linked to the next id, for which no publish row was saved.
        PublishDbService.insertPublish("4", "", "发送失败的拍拍", 1, "", "拍拍", "", 0, 0, failed.getId(), 0, "", "", "", false, false);
        PublishDbService.insertPublish("4", "", "没写完的草稿", 1, "", "拍拍", "", 0, 0, -1L, 0, "", "", "", false, false);
        PublishDbService.insertPublish("4", "", "改过的失败拍拍", 1, "", "拍拍", "", 0, 0, failed.getId() + 1, 0, "", "", "", false, false);
        // Recounts the drafts; at this point the unread marker is visible.
        main.initDraftNumber();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_draft_unread).getVisibility());
        Activity drafts = open(main, R.id.ll_draft);
        assertTrue(drafts instanceof MyDraftActivity);
        // Rows are listed newest first: 0 is the edited one, 1 the draft, 2 the failed pai.
        assertTrue(texts(drafts).containsAll(List.of("改过的失败拍拍", "没写完的草稿", "发送失败的拍拍")));
        assertTrue(tapRow(drafts, 1).getBooleanExtra("edit_draft_pai", false));
        Intent retry = tapRow(drafts, 2);
        // A failed row reopens with the failed pai's database id and the failed flag.
        assertEquals(failed.getId() + "", retry.getStringExtra("edit_item_database_id"));
        assertTrue(retry.getBooleanExtra("edit_publish_failed_pai", false));
        // A failed post saved again as a draft has lost its publish row: it opens as a draft.
        Intent edited = tapRow(drafts, 0);
        assertFalse(edited.getBooleanExtra("edit_publish_failed_pai", false));
        Activity editor = AppHost.launch(PaiPublishActivity.class, edited);
        AppHost.idle(500);
        assertTrue(texts(editor).toString(), texts(editor).contains("改过的失败拍拍"));
        // After the drafts screen has been seen, the unread marker is gone and the read count
        // shows all 3 drafts.
        main.initDraftNumber();
        assertEquals(View.GONE, main.findViewById(R.id.tv_draft_unread).getVisibility());
        assertEquals("3", ((TextView) main.findViewById(R.id.tv_draft_read)).getText().toString());
    }

    @Test
    public void walletShowsBalanceAndGold() throws Exception {
        List<String> texts = texts(open(mainAs(4), R.id.ll_wallet));
        assertTrue(texts.toString(), texts.containsAll(List.of("0.00 元", "金币", "200")));
    }

    /** The collection list's rows (the footer last). */
    private static RecyclerView rows(Activity collection) {
        // The adapter count includes the footer, hence the "+ 1" in the checks.
        return (RecyclerView) collection.findViewById(R.id.recyclerView);
    }

    @Test
    public void collectionPagesDeletesOnTheServerRefreshesAndOpens() throws Exception {
        Activity collection = open(mainAs(5), R.id.tv_collect);
        assertTrue(collection instanceof MyCollectionActivity);
        RecyclerView list = rows(collection);
        // The first page shows 10 rows. Scrolling to row 10 loads one more, 11. Deleting the first
        // row leaves 10, and a refresh reloads 10 without the deleted title.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(10);
        AppHost.idle(1500);
        assertEquals(11 + 1, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        AppHost.idle(300);
        ViewGroup first = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
        String deleted = ((TextView) first.findViewById(R.id.tv_title)).getText().toString();
        ((ViewGroup) first.getChildAt(1)).getChildAt(0).performClick();
        AppHost.idle(800);
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) collection.findViewById(R.id.swiperefreshlayout);
        // Calls the refresh listener from SwipeRefreshLayout's private mListener field, since no
        // swipe gesture is made.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        AppHost.idle(1000);
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        List<String> texts = texts(collection);
        assertFalse(texts.toString(), texts.contains(deleted));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent pai = shadowOf(collection).getNextStartedActivity();
        assertEquals(PaiDetailActivity.class.getName(), pai.getComponent().getClassName());
    }

    @Test
    public void collectionWithNothingCollectedShowsTheEmptyView() throws Exception {
        List<String> texts = texts(open(mainAs(3), R.id.tv_collect));
        assertTrue(texts.toString(), texts.contains("空空如也~收藏点什么吧~"));
    }

    @Test
    public void paiMessagesAndFriendsOpenFromPushes() throws Exception {
        mainAs(1);
        // Push type "60" opens PaiMessageActivity and "80" opens PaiFriendActivity, each for the
        // logged-in uid 1.
        Activity messages = AppHost.push("60", null);
        assertTrue(messages instanceof PaiMessageActivity);
        assertTrue(texts(messages).toString(), texts(messages).contains("小鱼 赞了你的拍拍"));
        Activity friends = AppHost.push("80", null);
        assertTrue(friends instanceof PaiFriendActivity);
        List<String> texts = texts(friends);
        assertTrue(texts.toString(), texts.containsAll(List.of("小鱼", "今天的晚霞 #随手拍#", "阿杰")));
        assertFalse(texts.contains("Mia"));
    }
}
