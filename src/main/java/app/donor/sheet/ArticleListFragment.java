/*
 * Shows three Firestore-backed lists on one screen: up to fifteen articles and every highlighted
 * article, both scrolling sideways, above the categories marked for display, which scroll
 * vertically. onCreateView finds the three RecyclerViews and hands them to setupRecyclerViews,
 * which builds each query, wraps it in an adapter, starts the adapter listening and attaches it.
 * An adapter observer resizes the category list after each insertion so every category fits.
 * Adapters are created per view and all three stop in onDestroyView, so that method needs
 * setupRecyclerViews to have run first. The host activity must implement the listener interface,
 * which onAttach enforces.
 */
package app.donor.sheet;

import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.id.synolio.tranquil.R;
import co.id.synolio.tranquil.adapter.ArticleCategoryRecyclerViewAdapter;
import co.id.synolio.tranquil.adapter.ArticleRecyclerViewAdapter;
import co.id.synolio.tranquil.model.Article;
import co.id.synolio.tranquil.model.ArticleCategory;
import co.id.synolio.tranquil.viewholders.ArticleCategoryViewHolder;
import co.id.synolio.tranquil.viewholders.ArticleViewHolder;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.google.firebase.firestore.FirebaseFirestore;

import com.google.firebase.firestore.CollectionReference;

public class ArticleListFragment extends Fragment {
    /**
     * Bundle key for the column count read in onCreate; with no arguments the count stays 1, while
     * an argument bundle lacking the key yields Bundle.getInt's default of 0.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    private FirestoreRecyclerAdapter<ArticleCategory, ArticleCategoryViewHolder> categoryAdapter;
    OnListFragmentInteractionListener listener;
    private int columnCount = 1;
    /**
     * Reference to the articles collection, the base of both the limited article query and the
     * highlight query.
     */
    private CollectionReference articlesQuery;
    private RecyclerView categoryRecyclerView;
    private View placeholderView;
    private RecyclerView articleRecyclerView;
    private RecyclerView highlightRecyclerView;
    private FirestoreRecyclerAdapter<Article, ArticleViewHolder> articleAdapter;
    private FirestoreRecyclerAdapter<Article, ArticleViewHolder> highlightAdapter;
    private Context context;

    public ArticleListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_list, container, false);

        // region Initialize UI
        placeholderView = view.findViewById(R.id.placeholder_list);

        highlightRecyclerView = view.findViewById(R.id.highlight_recycler_view);
        categoryRecyclerView = view.findViewById(R.id.category_recycler_view);
        articleRecyclerView = view.findViewById(R.id.article_recycler_view);
        // endregion

        setupRecyclerViews();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException naming the host.
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only the category adapter is stopped and restarted with the lifecycle; all three stop with
     * their view, and a new view starts new ones in setupRecyclerViews.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (categoryAdapter != null) {
            categoryAdapter.stopListening();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No null checks here: the adapters are assigned in setupRecyclerViews, which onCreateView
        // always runs before returning the view.
        articleAdapter.stopListening();
        highlightAdapter.stopListening();
        categoryAdapter.stopListening();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The category adapter is null only until the first view has been created.
        if (categoryAdapter != null) {
            categoryAdapter.startListening();
        }
    }

    private void setupRecyclerViews() {
        // Fixed size tells each RecyclerView that adapter changes do not alter its own size, so
        // content updates skip a re-measure; the category list's height is instead set explicitly
        // by the observer below.
        highlightRecyclerView.setHasFixedSize(true);
        categoryRecyclerView.setHasFixedSize(true);
        articleRecyclerView.setHasFixedSize(true);

        LinearLayoutManager articleLayoutManager = new LinearLayoutManager(getActivity());
        LinearLayoutManager highlightLayoutManager = new LinearLayoutManager(getActivity());
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity());
        articleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        highlightLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        articleRecyclerView.setLayoutManager(articleLayoutManager);
        highlightRecyclerView.setLayoutManager(highlightLayoutManager);
        categoryRecyclerView.setLayoutManager(categoryLayoutManager);

        articlesQuery = FirebaseFirestore.getInstance().collection("articles");

        // First 15 documents of the collection, in Firestore's default order by document ID.
        FirestoreRecyclerOptions<Article> articleOptions = new FirestoreRecyclerOptions.Builder<Article>()
                .setQuery(articlesQuery.limit(15), Article.class)
                .build();

        // No limit: every document whose isHighlighted field equals boolean true; documents
        // missing the field are left out.
        FirestoreRecyclerOptions<Article> highlightOptions = new FirestoreRecyclerOptions.Builder<Article>()
                .setQuery(articlesQuery.whereEqualTo("isHighlighted", true), Article.class)
                .build();

        // Categories come from their own collection, filtered the same way on an isShow flag.
        FirestoreRecyclerOptions<ArticleCategory> categoryOptions = new FirestoreRecyclerOptions.Builder<ArticleCategory>()
                .setQuery(FirebaseFirestore.getInstance().collection("articleCategories")
                                .whereEqualTo("isShow", true),
                        ArticleCategory.class)
                .build();

        // Both article adapters share one adapter class and differ only in their query and third
        // argument.
        articleAdapter = new ArticleRecyclerViewAdapter(articleOptions, getActivity(), 201);
        highlightAdapter = new ArticleRecyclerViewAdapter(highlightOptions, getActivity(), 200);
        categoryAdapter = new ArticleCategoryRecyclerViewAdapter(categoryOptions, getActivity());

        // Grow the category list so that all of its items fit (133dp per item)
        categoryAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Registered before startListening below, so the first batch of snapshot documents
            // already triggers the resize; only insertions resize, so removals leave the height as
            // it was.
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // notifyDataSetChanged reports a general change, not an insertion, so it does not
                // re-enter this callback.
                categoryAdapter.notifyDataSetChanged();

                ViewGroup.LayoutParams params = categoryRecyclerView.getLayoutParams();
                float density = getContext().getResources().getDisplayMetrics().density;
                // Height in pixels is item count times 133 times screen density, truncated by the
                // cast: 4 categories at density 2.0 give 1064 px, and 3 at density 1.5 give 598.5,
                // cut to 598.
                params.height = (int) (categoryAdapter.getItemCount() * 133 * density);
                categoryRecyclerView.setLayoutParams(params);
            }
        });

        articleAdapter.startListening();
        highlightAdapter.startListening();
        categoryAdapter.startListening();

        articleRecyclerView.setAdapter(articleAdapter);
        highlightRecyclerView.setAdapter(highlightAdapter);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    /**
     * This interface must be implemented by activities that contain this fragment.
     */
    public interface OnListFragmentInteractionListener {

    }
}
