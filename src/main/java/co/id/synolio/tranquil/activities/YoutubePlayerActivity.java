package co.id.synolio.tranquil.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Video player screen named by the article, highlight and Google Fit links. It is not registered in
 * the manifest, so starting it throws ActivityNotFoundException and every caller opens the video's
 * URL in ArticleWebViewActivity instead.
 */
public class YoutubePlayerActivity extends AppCompatActivity {
}
