/*
 * Drives the article screens against stored test data: Firestore documents are written and the
 * looper idled, then activities are built and their lists, intents and web views inspected. The
 * helpers chain in a fixed order: row lays out a list before reading a holder, and clickAndNext
 * clicks, idles and takes the next started activity. Several tests sign in first and idle, so
 * screens built afterwards see a signed-in user.
 */
package co.id.synolio.tranquil;

import static co.id.synolio.tranquil.Fixtures.idle;
import static co.id.synolio.tranquil.Fixtures.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.donor.sheet.ArticleListFragment;
import co.id.synolio.tranquil.activities.ArticleActivity;
import co.id.synolio.tranquil.activities.ArticleWebViewActivity;
import co.id.synolio.tranquil.activities.FAQActivity;
import co.id.synolio.tranquil.activities.ListArticleActivity;
import co.id.synolio.tranquil.activities.MainActivity;
import co.id.synolio.tranquil.activities.SettingActivity;
import co.id.synolio.tranquil.activities.TermsActivity;
import co.id.synolio.tranquil.activities.WebViewActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    private static void article(String id, String title, String type, String content, String categoryId, boolean highlighted, boolean bloodTest) {
        Map<String, Object> data = new HashMap<>();
        data.put("id_fact", id);
        data.put("title", title);
        data.put("type", type);
        data.put("content", content);
        data.put("source", "PMI");
        data.put("img_source", "https://example.com/" + id + ".jpg");
        data.put("url", "https://example.com/artikel/" + id);
        data.put("categoryId", categoryId);
        data.put("isHighlighted", highlighted);
        data.put("isBloodTest", bloodTest);
        // The write is only queued here; callers idle afterwards so that it is stored before a
        // screen queries it.
        FirebaseFirestore.getInstance().collection("articles").document(id).set(data);
    }

    /**
     * Writes one category document; shown goes to isShow, and the description is "Seputar " plus
     * the title, so "Kesehatan" gives "Seputar Kesehatan".
     */
    private static void category(String id, String title, boolean shown) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        data.put("title", title);
        data.put("subtitle", "3 artikel");
        data.put("description", "Seputar " + title);
        data.put("imageUrl", "https://example.com/" + id + ".png");
        data.put("backgroundColor", "#47AAA5");
        data.put("isShow", shown);
        FirebaseFirestore.getInstance().collection("articleCategories").document(id).set(data);
    }

    private static View row(RecyclerView list, int position) {
        // View holders exist only after a layout pass, so without this the lookup below returns
        // null for rows that were never bound.
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.article_title_tv)).getText().toString();
    }

    /**
     * Selecting bottom-navigation item 1 and idling lets the tab's fragment be created; it is then
     * found among the manager's fragments by type.
     */
    private static ArticleListFragment articlesTab(MainActivity main) {
        main.bottomNavigation.setCurrentItem(1);
        idle();
        for (Fragment page : main.getSupportFragmentManager().getFragments())
            if (page instanceof ArticleListFragment) return (ArticleListFragment) page;
        // Fails with a clear message when no article-list fragment was added after the tab switch.
        throw new AssertionError("no articles tab");
    }

    private static Intent clickAndNext(Activity screen, View view) {
        view.performClick();
        idle();
        // Consumes the recorded intent, so each call sees only the activity started by this click.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void articlesTabListsLatestHighlightedAndShownCategoriesAndOpensACategory() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("donor@example.com", "x");
        idle();
        // a1 is highlighted and a2 is not, so both belong in the latest list but only a1 in the
        // highlight list.
        article("a1", "Manfaat Donor Darah", "article", "Isi", "c1", true, false);
        article("a2", "Sebelum Donor", "article", "Isi", "c1", false, false);
        category("c1", "Kesehatan", true);
        // c2 has isShow false, so the categories list must leave it out and keep only c1.
        category("c2", "Tersembunyi", false);
        idle();

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        View tab = articlesTab(main).getView();
        RecyclerView latest = tab.findViewById(R.id.article_recycler_view);
        RecyclerView highlight = tab.findViewById(R.id.highlight_recycler_view);
        RecyclerView categories = tab.findViewById(R.id.category_recycler_view);
        // Two articles were written, and both appear in the latest list whether highlighted or
        // not.
        assertEquals(2, latest.getAdapter().getItemCount());
        assertEquals(1, highlight.getAdapter().getItemCount());
        assertEquals("Manfaat Donor Darah", title(highlight, 0));
        assertEquals(1, categories.getAdapter().getItemCount());
        View card = row(categories, 0);
        assertEquals("Kesehatan", ((TextView) card.findViewById(R.id.category_name_tv)).getText().toString());

        Intent list = clickAndNext(main, card);
        assertEquals(ListArticleActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("c1", list.getStringExtra("id"));
        assertEquals("Kesehatan", list.getStringExtra("title"));
        assertEquals("Seputar Kesehatan", list.getStringExtra("description"));
        assertEquals("#47AAA5", list.getStringExtra("backgroundColor"));
        // getBooleanExtra defaults to true here, so a false result proves the category card put
        // the flag explicitly as false.
        assertFalse(list.getBooleanExtra("isBloodTest", true));

        // After the screen is destroyed, a highlighted article a3 is added; a sum of zero shows
        // both lists were emptied and did not pick up a3, so their listeners no longer deliver.
        screen.pause().stop().destroy();
        article("a3", "Setelah Donor", "article", "Isi", "c1", true, false);
        idle();
        assertEquals(0, latest.getAdapter().getItemCount() + highlight.getAdapter().getItemCount());
    }

    @Test
    public void articleTapRoutesByTypeAndAVideoFallsBackToTheWebView() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("donor@example.com", "x");
        idle();
        article("a1", "Video Donor", "youtube", "https://youtube.com/watch?v=v1", "c1", false, false);
        article("a2", "Berita Luar", "external_link", "https://example.org/berita", "c1", false, false);
        article("a3", "Artikel Biasa", "article", "Isi artikel", "c1", false, false);
        idle();
        // With checkActivities on, starting an activity the manifest does not declare throws, so
        // each routed screen must be declared.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = articlesTab(main).getView().findViewById(R.id.article_recycler_view);

        // Rows are read by position in the order the articles were written; a "youtube" article
        // goes to the web-view screen with its content as the url.
        Intent video = clickAndNext(main, row(latest, 0));
        assertEquals(ArticleWebViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://youtube.com/watch?v=v1", video.getStringExtra("article_url"));

        // An "external_link" article is routed the same way, so its content field is the url that
        // gets loaded.
        Intent link = clickAndNext(main, row(latest, 1));
        assertEquals(ArticleWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://example.org/berita", link.getStringExtra("article_url"));

        // An "article" article opens the native reader, carrying its id, body text and page url.
        Intent read = clickAndNext(main, row(latest, 2));
        assertEquals(ArticleActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("a3", read.getStringExtra("idArticle"));
        assertEquals("Isi artikel", read.getStringExtra("content"));
        assertEquals("https://example.com/artikel/a3", read.getStringExtra("url"));
    }

    @Test
    public void listArticleShowsOneCategoryOrTheBloodTestArticles() {
        // a3 sits in category c3 but is marked as a blood test, while a2 belongs to another
        // category and must be filtered out.
        article("a1", "Tips Donor", "article", "Isi", "c1", false, false);
        article("a2", "Kategori Lain", "article", "Isi", "c2", false, false);
        article("a3", "Tes Hemoglobin", "article", "Isi", "c3", false, true);
        idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListArticleActivity.class)
                .putExtra("id", "c1").putExtra("title", "Kesehatan").putExtra("subtitle", "2 artikel")
                .putExtra("description", "Seputar Kesehatan").putExtra("backgroundColor", "#47AAA5");

        ListArticleActivity category = Robolectric.buildActivity(ListArticleActivity.class, intent).setup().get();
        idle();
        assertEquals("Seputar Kesehatan", ((TextView) category.findViewById(R.id.description)).getText().toString());
        // With id c1 only a1 matches: a2 is in c2 and a3 is in c3.
        assertEquals(1, category.articleList.getAdapter().getItemCount());
        assertEquals("Tips Donor", title(category.articleList, 0));
        Intent read = clickAndNext(category, row(category.articleList, 0));
        assertEquals(ArticleActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("a1", read.getStringExtra("idArticle"));

        // The copied intent still carries id c1 yet lists only a3 from c3, so the blood-test flag
        // replaces the category filter rather than adding to it.
        ListArticleActivity bloodTests = Robolectric.buildActivity(ListArticleActivity.class,
                new Intent(intent).putExtra("isBloodTest", true)).setup().get();
        idle();
        assertEquals(1, bloodTests.articleList.getAdapter().getItemCount());
        assertEquals("Tes Hemoglobin", title(bloodTests.articleList, 0));
    }

    @Test
    public void articleShowsItsHtmlContentAndSharesTitleAndUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleActivity.class)
                .putExtra("idArticle", "a1").putExtra("titleArticle", "Manfaat Donor Darah")
                .putExtra("content", "Baris satu\n“kutipan”").putExtra("imageUrl", "https://example.com/a1.jpg")
                .putExtra("url", "https://example.com/artikel/a1");
        ArticleActivity screen = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();

        assertEquals("Manfaat Donor Darah", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        String html = shadowOf((WebView) screen.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL().data;
        // The newline becomes <br/> and the curly quotes become &ldquo; and &rdquo;, and the text
        // is wrapped in a body element.
        assertTrue(html.contains("<body>Baris satu<br/>&ldquo;kutipan&rdquo;</body>"));
        idle();
        // Offset 0 means the app bar is fully expanded, and there the share icon is tinted white
        // with SRC_IN.
        screen.onOffsetChanged(screen.appBar, 0);
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), screen.shareMenuItem.getIcon().getColorFilter());

        shadowOf(screen).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the title, one space, then the article url.
        assertEquals("Manfaat Donor Darah https://example.com/artikel/a1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webViewScreensLoadTheirUrlAndShareIt() {
        ArticleWebViewActivity article = Robolectric.buildActivity(ArticleWebViewActivity.class,
                new Intent().putExtra("article_url", "https://example.org/berita")).setup().get();
        assertEquals("https://example.org/berita", shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
        shadowOf(article).clickMenuItem(R.id.action_share);
        // Both web-view screens share the loaded url followed by " via @"; only that prefix is
        // checked, so the handle after it can change freely.
        assertTrue(shadowOf(article).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("https://example.org/berita via @"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "https://example.org/halaman")).setup().get();
        assertEquals("https://example.org/halaman", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        shadowOf(page).clickMenuItem(R.id.action_share);
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("https://example.org/halaman via @"));
    }

    @Test
    public void settingsOpenFaqTermsAndAboutPages() {
        FirebaseAuth.getInstance().signInWithEmailAndPassword("donor@example.com", "x");
        idle();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Each settings item's intent is built into its target screen to check the page that
        // screen loads.
        Intent faq = clickAndNext(settings, settings.findViewById(R.id.faq));
        FAQActivity faqPage = Robolectric.buildActivity(FAQActivity.class, faq).setup().get();
        assertEquals("https://exampleapp.example/pertanyaan-umum", shadowOf(faqPage._webView).getLastLoadedUrl());

        Intent terms = clickAndNext(settings, settings.findViewById(R.id.terms_condition));
        TermsActivity termsPage = Robolectric.buildActivity(TermsActivity.class, terms).setup().get();
        assertEquals("https://donorapp.example/kebijakan-layanan", shadowOf(termsPage.webView).getLastLoadedUrl());

        Intent about = clickAndNext(settings, settings.findViewById(R.id.about));
        // About reuses the article reader under a fixed article id, and its HTML comes from the
        // about_content string resource.
        assertEquals("18", about.getStringExtra("idArticle"));
        ArticleActivity aboutPage = Robolectric.buildActivity(ArticleActivity.class, about).setup().get();
        String html = shadowOf((WebView) aboutPage.findViewById(R.id.content_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(aboutPage.getString(R.string.about_content)));
    }
}
