/*
 * Drives FacebookImpl's connect, share, like check and disconnect through the login screens the
 * SDK starts, answering them with Robolectric. It reads the results that each call sends back
 * through the static callbacks, while StandInGraph supplies the user, pages, likes and posts those
 * calls read and write. Results may arrive from background threads, so the tests wait with
 * TestGame.waitUntil before checking them. The last test covers parseInJava's JSON parsing and its
 * split by hand.
 */
package com.dalbelio.facebook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalbelio.doodleeverything.Game;
import com.dalbelio.doodleeverything.TestGame;
import com.facebook.AccessToken;
import com.facebook.StandInGraph;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FacebookImplTest {

    /**
     * Each list gathers one callback's result maps in the order they arrive.
     */
    private final List<HashMap<String, Object>> connects = new ArrayList<>();
    private final List<HashMap<String, Object>> shares = new ArrayList<>();
    private final List<HashMap<String, Object>> likes = new ArrayList<>();

    private Game start() {
        Game game = TestGame.start();
        // The callbacks are set after TestGame.start. The graph user is set here so that a connect
        // reports id 1001 and the email.
        FacebookImpl.connectFacebookCallback = connects::add;
        FacebookImpl.shareFacebookCallback = shares::add;
        FacebookImpl.checkLikeFacebookCallback = likes::add;
        StandInGraph.userId = "1001";
        StandInGraph.userEmail = "player@example.com";
        return game;
    }

    /** The login screen the SDK started answers with resultCode; returns the permissions it asked. */
    private static String[] answerLogin(Game game, int resultCode) {
        ShadowActivity activity = shadowOf(game);
        ShadowActivity.IntentForResult login = activity.getNextStartedActivityForResult();
        // Fails unless the next activity started for a result is the login action; the result goes
        // back with an empty Intent.
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        activity.receiveResult(login.intent, resultCode, new Intent());
        return login.intent.getStringArrayExtra(LoginManager.EXTRA_PERMISSIONS);
    }

    private static Map<String, Object> last(List<HashMap<String, Object>> results) {
        return results.get(results.size() - 1);
    }

    @Test
    public void connectShareCheckLikeAndDisconnect() {
        Game game = start();
        FacebookImpl facebook = game.m_facebook;

        facebook.connect(7, null);
        assertArrayEquals(new String[]{"email"}, answerLogin(game, Activity.RESULT_OK));
        TestGame.waitUntil(() -> !connects.isEmpty());
        assertEquals(true, connects.get(0).get("isConnect"));
        assertEquals("1001", connects.get(0).get("id"));
        assertEquals("player@example.com", connects.get(0).get("mail"));
        // The opaque 7 comes back as the Long 7L, and the token is the one the login left current.
        assertEquals(7L, connects.get(0).get("opaq"));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), connects.get(0).get("accessToken"));
        assertTrue(facebook.isConnect());

        // the first share asks for publish_actions, then posts
        facebook.share(8, "{\"message\":\"I won\",\"link\":\"https://doodle.example\",\"picture\":\"https://doodle.example/p.png\"}", null);
        // The permission login starts later, so the test waits for it before answering.
        TestGame.waitUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        assertArrayEquals(new String[]{"publish_actions"}, answerLogin(game, Activity.RESULT_OK));
        TestGame.waitUntil(() -> !shares.isEmpty());
        assertEquals(true, shares.get(0).get("isShare"));
        assertEquals(8L, shares.get(0).get("opaq"));
        // The post holds the message taken from the JSON.
        assertEquals("I won", StandInGraph.posts.get(0).getString("message"));
        // a message without a picture is not posted
        facebook.share(9, "{\"message\":\"m\",\"link\":\"l\"}", null);
        TestGame.idle();
        assertEquals(false, last(shares).get("isShare"));
        // with a saved token, connectAndShare goes on without a login
        facebook.connectAndShare(12, "{\"message\":\"again\",\"link\":\"l\",\"picture\":\"p\"}", null);
        // connectAndShare sends both a connect result and a share result, each with opaque 12.
        TestGame.waitUntil(() -> connects.size() == 2 && shares.size() == 3);
        assertEquals(12L, connects.get(1).get("opaq"));
        assertEquals(true, last(shares).get("isShare"));
        assertEquals(12L, last(shares).get("opaq"));

        // pages maps the name to id 555, and the like check looks for that id in likes.
        StandInGraph.pages.put("doodlegames", "555");
        StandInGraph.likes.add("555");
        facebook.checkLike(3, "doodlegames");
        TestGame.waitUntil(() -> !likes.isEmpty());
        assertEquals(true, likes.get(0).get("isLike"));
        StandInGraph.likes.clear();
        facebook.checkLike(4, "doodlegames");
        TestGame.waitUntil(() -> likes.size() == 2);
        assertEquals(false, last(likes).get("isLike"));
        // A page that is not liked gives false with an empty message, while an unknown page name
        // gives invalid link.
        assertEquals("", last(likes).get("msg"));
        facebook.checkLike(5, "unknown_page");
        TestGame.waitUntil(() -> likes.size() == 3);
        assertEquals("invalid link", last(likes).get("msg"));
        assertEquals(5L, last(likes).get("opaq"));

        facebook.disconnect();
        assertFalse(facebook.isConnect());
        // disconnect clears the current token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void cancelledConnectAndShareFail() {
        Game game = start();
        game.m_facebook.connectAndShare(11, "{\"message\":\"m\",\"link\":\"l\",\"picture\":\"p\"}", null);
        // Cancelling the login ends both calls: the connect result has no isConnect key, the share
        // fails with opaque 11 and nothing is posted.
        answerLogin(game, Activity.RESULT_CANCELED);
        TestGame.idle();
        assertEquals(1, connects.size());
        assertFalse(connects.get(0).containsKey("isConnect"));
        assertEquals(false, shares.get(0).get("isShare"));
        assertEquals(11L, shares.get(0).get("opaq"));
        assertFalse(game.m_facebook.isConnect());
        assertTrue(StandInGraph.posts.isEmpty());
    }

    @Test
    public void parseInJavaTriesJsonThenSplitsByHand() {
        Map<String, String> json = FacebookImpl.parseInJava("{\"message\":\"hi\",\"link\":\"l\"}");
        assertEquals(Map.of("message", "hi", "link", "l"), json);
        // The unescaped inner quotes make this invalid JSON, so the split by hand runs; it trims
        // the spaces around keys and values and keeps the inner quotes.
        Map<String, String> loose = FacebookImpl.parseInJava("{ \"link\" : \"a\", \"message\" : \"say \"hi\"\" }");
        assertEquals(Map.of("link", "a", "message", "say \"hi\""), loose);
        // A key with no value is dropped, and null gives an empty map.
        Map<String, String> odd = FacebookImpl.parseInJava("{ \"picture\" : \"p\", \"link\" }");
        assertEquals(Map.of("picture", "p"), odd);
        assertTrue(FacebookImpl.parseInJava(null).isEmpty());
    }
}
