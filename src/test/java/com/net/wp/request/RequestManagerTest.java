/*
 * Drives RequestManager's upload, listing, like, comment and user registration calls over HTTP
 * against a ThemeSiteServer on localhost. A new, empty server starts before each test and stops
 * after it, so posts, likes and users never carry over between tests. The app's URL stays fixed
 * for the whole JVM through ThemeSite.
 */
package com.net.wp.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.host.ThemeSite;
import com.net.wp.object.Comment;
import com.net.wp.object.Post;
import com.net.wp.response.CategoryPostsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import wpserver.ThemeSiteServer;

/** The theme site's API as RequestManager uses it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private ThemeSiteServer site;

    @Before
    public void startSite() throws IOException {
        site = ThemeSite.start();
    }

    @After
    public void stopSite() {
        site.stop();
    }

    /**
     * Writes the text into the app's cache folder under the given name and returns the file.
     * Reusing a name overwrites the earlier file.
     */
    private static File file(String name, String content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void anUploadedThemeIsListedWithItsFileTagsLikesAndComments() throws IOException {
        // Zero pages before the upload shows the server starts empty.
        assertEquals(0, RequestManager.getCategoryPosts(1).pages);
        assertTrue(RequestManager.uploadTheme("Blue", "Ann", "A blue theme", file("blue.cmlbackup", "zip bytes"), new ArrayList<File>(), null));

        CategoryPostsResponse page = RequestManager.getCategoryPosts(1);
        assertEquals(1, page.pages);
        Post post = page.posts.get(0);
        assertTrue(post.title.endsWith("_Blue"));
        assertTrue(post.attachments.get(0).mime_type.endsWith("cmlbackup"));
        // The version tag carries the app code 116, and the creator tag holds the name in lower
        // case.
        assertEquals("version:116", post.tags.get(0).title);
        assertEquals("creator:ann", post.tags.get(1).title);

        assertTrue(RequestManager.voteLike(post.id));
        // An id 1000 past the only post names no post, so the like is refused.
        assertFalse("an unknown post", RequestManager.voteLike(post.id + 1000));
        Comment comment = RequestManager.submitComment(post.id, "Bob", "bob@example.com", "Nice <b>work</b>");
        // The server escapes the angle brackets and wraps the text in a paragraph, so markup in a
        // comment comes back as plain text.
        assertEquals("<p>Nice &lt;b&gt;work&lt;/b&gt;</p>", comment.content);
        assertNull("an empty comment is refused", RequestManager.submitComment(post.id, "Bob", "bob@example.com", ""));

        // The list is fetched again so the like and the comment are read back from the server, not
        // from the objects returned above.
        post = RequestManager.getCategoryPosts(1).posts.get(0);
        assertEquals(1, post.like);
        assertEquals(1, post.comment_count);
        assertEquals("Bob", post.comments.get(0).name);
    }

    @Test
    public void pagesHoldTenPostsNewestFirst() throws IOException {
        for (int i = 0; i < 12; i++) {
            assertTrue(RequestManager.uploadTheme("T" + i, "Ann", "", file("t.cmlbackup", "x"), new ArrayList<File>(), null));
        }
        CategoryPostsResponse first = RequestManager.getCategoryPosts(1);
        // Twelve posts at ten per page make two pages: ten on page 1 and two on page 2. T11,
        // uploaded last, comes first.
        assertEquals(2, first.pages);
        assertEquals(10, first.posts.size());
        assertTrue(first.posts.get(0).title.endsWith("_T11"));
        assertEquals(2, RequestManager.getCategoryPosts(2).posts.size());
    }

    @Test
    public void registeredUsersCanBeCreatedOnce() {
        assertTrue(RequestManager.registerUser("carol", "carol@example.com", "Carol", "secret"));
        // The same user name is refused even with a different email.
        assertFalse(RequestManager.registerUser("carol", "other@example.com", "Carol", "secret"));
    }
}
