/*
 * Exercises match-wall posts and their answers: likes, answering, removal, answer paging and
 * sharing a photo. Each action goes through the views, and App.until waits until both the screen
 * and the server's answer (read with App.get) reflect the change. posts() reaches a match's posts
 * tab, signedIn() adds a login, and confirm() accepts the confirmation dialog found by its
 * fragment tag. row() finds the list row that holds a text. Two shadows replace Robolectric's
 * file-descriptor image decoding and close, so the cropped photo can be loaded and shown.
 */
package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnetra.android.activity.CommentActivity;
import com.talnetra.android.activity.CommentAnswersActivity;
import com.talnetra.android.activity.MatchActivity;
import com.talnetra.android.activity.StartActivity;
import com.talnetra.android.service.AuthHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    @Test
    public void aPostsAnswersListAnswerLikeAndRemove() throws Exception {
        Activity match = signedIn(22);
        // The lambda returns null while the likes line is absent, so until keeps waiting for the
        // first post to render before reading its count.
        int likes = App.until(() -> match.findViewById(R.id.likes_infos) == null ? null : likes(match));
        match.findViewById(R.id.like_button).performClick();
        App.until(() -> likes(match) == likes + 1);
        // The server's match page must report the new like count too, not just the screen.
        assertTrue(App.get("match/22/home").contains("\"nbLikes\":" + (likes + 1)));

        match.findViewById(R.id.add_answer).performClick();
        Activity answers = App.next(match);
        assertTrue(answers instanceof CommentAnswersActivity);
        RecyclerView list = answers.findViewById(R.id.recyclerview);
        App.until(() -> App.text(list).contains("Lucas Moreau Angers a été solide, rien à dire."));
        ((EditText) answers.findViewById(R.id.add_answer_edit_text)).setText("Quel match !");
        answers.findViewById(R.id.add_answer_button).performClick();
        // The second click lands while the first answer is still being sent. The server must still
        // store the text only once.
        answers.findViewById(R.id.add_answer_button).performClick(); // again, while the first is sent
        View mine = App.until(() -> row(list, "Quel match !"));
        // split with limit -1 keeps trailing empty parts, so parts minus one counts the
        // occurrences. "x Quel match ! y" gives 2 parts, which is 1 occurrence, even when the text
        // ends the answer.
        assertEquals(1, App.get("comment/1?action=load-answers").split("Quel match !", -1).length - 1);

        // The remove control shows only on the signed-in user's own answer. The answer must then
        // leave both the list and the server's answer list.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.remove).getVisibility());
        mine.findViewById(R.id.remove).performClick();
        confirm(answers);
        App.until(() -> !App.text(list).contains("Quel match !"));
        App.until(() -> !App.get("comment/1?action=load-answers").contains("Quel match !"));
    }

    @Test
    @Config(shadows = {FileImageDecoder.class, FileCloser.class})
    public void aSharedPhotoShowsOnTheMatchWall() throws Exception {
        Activity match = posts(23);
        // until waits for the floating actions to show before compose is tapped.
        App.until(() -> match.findViewById(R.id.multiple_actions).getVisibility() == View.VISIBLE);
        match.findViewById(R.id.action_compose).performClick();
        // Logged out, compose only prompts. After sign-in, the second compose opens the comment
        // screen.
        App.prompt(match).getDialog().findViewById(R.id.positive_button).performClick();
        App.signIn(match, null);
        match.findViewById(R.id.action_compose).performClick();
        Activity comment = App.next(match);
        assertTrue(comment instanceof CommentActivity);

        ((GridView) comment.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        Intent pick = App.started(comment);
        File photo = new File(comment.getCacheDir(), "pick.jpg");
        ImageIO.write(new BufferedImage(800, 700, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = App.started(comment);
        // The crop screen is only created, not resumed. Whatever result it has set is handed back
        // to the comment screen as if it had finished.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(comment).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(View.GONE, comment.findViewById(R.id.gallery_layout).getVisibility());
        assertNotNull(((ImageView) comment.findViewById(R.id.photo)).getDrawable());

        ((EditText) comment.findViewById(R.id.edit_text)).setText("Tribune pleine ce soir");
        // Sharing finishes the comment screen, and the post must then appear as a row on the
        // match's pager.
        comment.findViewById(R.id.share).performClick();
        assertTrue(comment.isFinishing());
        View post = App.until(() -> row(match.findViewById(R.id.pager), "Tribune pleine ce soir"));
        ImageView image = post.findViewById(R.id.image);
        assertEquals(View.VISIBLE, image.getVisibility());
        Bitmap shown = App.until(() -> image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null);
        BufferedImage sent = ImageIO.read(new File(UCrop.getOutput(shadowOf(cropper).getResultIntent()).getPath()));
        // The shown bitmap must have the same size as the cropped file that was sent, not the
        // 800x700 original.
        assertEquals(sent.getWidth() + "x" + sent.getHeight(), shown.getWidth() + "x" + shown.getHeight());
    }

    @Test
    public void answersPageOnByMaxIdAndAnEmptyOneIsNotSent() throws Exception {
        Activity match = signedIn(22);
        for (int i = 1; i <= 11; i++) {
            // The eleven answers go straight to the server as the registered device. The form's
            // text is URL-encoded and numbered 1 to 11.
            App.send("comment/11", AuthHelper.getAndroidId(match), "action=answer&answer=R%C3%A9ponse+n%C2%B0" + i);
        }
        Intent intent = new Intent(match, CommentAnswersActivity.class).putExtra("id", 11);
        Activity answers = App.launch(CommentAnswersActivity.class, intent);
        RecyclerView list = answers.findViewById(R.id.recyclerview);
        // texts, unlike App.text, includes rows off screen, so it finds the first answer wherever
        // it lies.
        App.until(() -> App.texts(list).contains("Réponse n°1\n"));
        assertEquals(11, list.getAdapter().getItemCount()); // a header row and the first 10 answers
        // An empty answer is not sent, so the edit field stays enabled.
        answers.findViewById(R.id.add_answer_button).performClick();
        assertTrue(answers.findViewById(R.id.add_answer_edit_text).isEnabled());

        // Each try scrolls further, which triggers the next page, until the 11th answer shows.
        App.until(() -> {
            list.scrollBy(0, 5000);
            return App.texts(list).contains("Réponse n°11\n");
        });
        assertEquals(13, list.getAdapter().getItemCount()); // and the 11th answer, once, with the end row
    }

    @Test
    public void anOwnPostLeavesTheWallWithItsSpacer() throws Exception {
        Activity first = signedIn(24);
        // The post is created on the server directly. The match screen is then launched afresh so
        // its wall loads it.
        App.send("share", AuthHelper.getAndroidId(first), "targetType=2&targetId=24&content=" + URLEncoder.encode("Je retire ça", "UTF-8"));
        Activity match = App.launch(MatchActivity.class, new Intent(first, MatchActivity.class).putExtra("matchId", 24).putExtra("tab", "posts"));
        View post = App.until(() -> row(match.findViewById(R.id.pager), "Je retire ça"));
        RecyclerView wall = (RecyclerView) post.getParent();
        int rows = wall.getAdapter().getItemCount();

        post.findViewById(R.id.delete).performClick();
        confirm(match);
        // Deleting removes two rows, the post and its spacer, and the server's match page must no
        // longer contain the text.
        App.until(() -> wall.getAdapter().getItemCount() == rows - 2);
        assertFalse(App.texts(wall).contains("Je retire ça"));
        assertFalse(App.get("match/24/home").contains("Je retire ça"));
    }

    /** Robolectric's legacy graphics lack SDK 35's ImageDecoder of a file descriptor (ImageView.setImageURI of a file). */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            // The descriptor is wrapped in a FileInputStream, so decoding takes the input-stream
            // path.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, source);
        }
    }

    /** Its java.io close needs a module opened to reflection; the shadow of ParcelFileDescriptor has closed the file already. */
    @Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
    public static class FileCloser {
        @Implementation
        protected static void closeAndSignalBlockedThreads(FileDescriptor fd) {
        }
    }

    private static Activity signedIn(int match) throws Exception {
        // logIn signs in as a new fan, so any post or answer made after it is the test's own.
        Activity activity = posts(match);
        App.logIn(activity);
        return activity;
    }

    /** Opens the match's posts tab, which no deep link names: the start screen opens its details, and the same intent asks for posts. */
    private static Activity posts(int match) throws Exception {
        // App.started waits until the start screen has started its next screen. That intent, which
        // carries the match extras, is reused with the posts tab added.
        Intent details = App.started(App.launch(StartActivity.class, App.link("match/" + match + "/details")));
        return App.launch(MatchActivity.class, details.putExtra("tab", "posts"));
    }

    private static void confirm(Activity activity) throws Exception {
        // The fragment is attached before its dialog exists, so a second wait gets the dialog
        // before its positive button is clicked.
        DialogFragment dialog = App.until(() -> (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("confirm_fragment_tag"));
        App.until(() -> dialog.getDialog()).findViewById(R.id.positive_button).performClick();
    }

    /** The number in the first post's likes line. */
    private static int likes(Activity activity) {
        // A line with no digits counts as 0 instead of making parseInt throw.
        String s = ((TextView) activity.findViewById(R.id.likes_infos)).getText().toString().replaceAll("\\D", "");
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    /** The list row (a child of a RecyclerView) under the view that shows the text, or null. */
    private static View row(View view, String text) {
        // The parent is tested before its children, so the match returned is the direct
        // RecyclerView child and not a view inside it.
        if (view.getParent() instanceof RecyclerView && App.texts(view).contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
