package com.talnetra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.talnetra.android.activity.BaseActivity;
import com.talnetra.android.activity.CommentActivity;
import com.talnetra.android.activity.CommentAnswersActivity;
import com.talnetra.android.activity.StartActivity;
import com.talnetra.android.service.AuthHelper;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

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
    @org.junit.Ignore @Test
    public void answersOfAPostListPostLikeAndRemove() throws Exception {
        Activity match = open("/match/22/posts");
        ((BaseActivity) match).login();
        signIn(match);
        App.until(() -> match.findViewById(R.id.like_button));
        System.out.println("MATCH\n" + App.text(match.getWindow().getDecorView()));
        int likes = count(match);
        match.findViewById(R.id.like_button).performClick();
        App.until(() -> count(match) == likes + 1);
        assertTrue(get("match/22/home").contains("\"nbLikes\":" + (likes + 1)));

        match.findViewById(R.id.add_answer).performClick();
        Activity answers = App.next(match);
        assertTrue(answers instanceof CommentAnswersActivity);
        System.out.println("ANSWERS\n" + App.settle(answers));
    }

    @Test
    @Config(shadows = FileImageDecoder.class)
    public void aSharedPhotoShowsOnTheMatchWall() throws Exception {
        Activity match = open("/match/23/posts");
        App.until(() -> match.findViewById(R.id.multiple_actions).getVisibility() == View.VISIBLE);
        match.findViewById(R.id.action_compose).performClick();
        DialogFragment prompt = App.until(() -> (DialogFragment) ((AppCompatActivity) match).getSupportFragmentManager()
                .findFragmentByTag("lft_" + BaseActivity.class.getName()));
        prompt.getDialog().findViewById(R.id.positive_button).performClick();
        signIn(match);
        match.findViewById(R.id.action_compose).performClick();
        Activity comment = App.next(match);
        assertTrue(comment instanceof CommentActivity);

        GridView grid = comment.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        Intent pick = App.until(() -> shadowOf(comment).getNextStartedActivity());
        File photo = new File(comment.getCacheDir(), "pick.jpg");
        ImageIO.write(new BufferedImage(800, 700, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = App.until(() -> shadowOf(comment).getNextStartedActivity());
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(comment).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(View.GONE, comment.findViewById(R.id.gallery_layout).getVisibility());

        ((EditText) comment.findViewById(R.id.edit_text)).setText("Tribune pleine ce soir");
        comment.findViewById(R.id.share).performClick();
        assertTrue(comment.isFinishing());
        App.until(() -> App.text(match.getWindow().getDecorView()).contains("Tribune pleine ce soir"));
        System.out.println("WALL\n" + App.text(match.getWindow().getDecorView()));
    }

    /** Robolectric's legacy graphics lack SDK 35's ImageDecoder of a file descriptor (ImageView.setImageURI of a file). */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source source) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, source);
        }
    }

    private static Activity open(String path) throws Exception {
        return App.next(App.launch(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://x" + path))));
    }

    /** Completes the sign-in that the activity started (the Facebook stand-in's screen gives its token back). */
    private static void signIn(Activity activity) throws Exception {
        Intent request = App.until(() -> shadowOf(activity).getNextStartedActivity());
        Activity sdk = Robolectric.buildActivity(FacebookActivity.class, request).create().get();
        shadowOf(activity).receiveResult(request, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        App.until(() -> AuthHelper.isLoggedIn(activity));
    }

    /** The number in the first post's likes line. */
    private static int count(Activity activity) {
        String s = ((TextView) activity.findViewById(R.id.likes_infos)).getText().toString().replaceAll("\\D", "");
        return s.isEmpty() ? 0 : Integer.parseInt(s);
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(App.HOST + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
