/*
 * Recycler-based counterpart of the paged list view. A RecyclerView holds an adapter from
 * createAdapter and a layout manager from createLayoutManager, and this object receives item
 * clicks through RecyclerItemClickListener. updateUI reloads items from getItems, passes them to
 * the adapter, shows or hides the empty message and advances viewState.page. When loadOnScroll
 * returns true, a downward scroll that can go no further triggers loadNextPage, which makes the
 * same hasNextPage and isLoading checks before calling load.
 */
package org.pelrirel.elmaz.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.IOController;
import org.pelrirel.elmaz.custom.RecyclerItemClickListener;

public abstract class AbstractRecyclerView<M extends Serializable, Item, C extends IOController> extends
    AbstractView<M, C> implements RecyclerItemClickListener.OnItemClickListener {

    protected List<Item> items;
    protected ItemRecyclerAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    protected ViewState viewState = new ViewState();


    protected abstract ItemRecyclerAdapter createAdapter();
    protected abstract List<Item> getItems();

    @Override
    protected int getLayoutId() {
        // Content comes only from the recycler container layout.
        return 0;
    }

    @Override
    protected int getViewContainerId() {
        return R.layout.base_recycler_view;
    }

    @Override
    protected void initUI() {
    }

    @Override
    protected void initViewContainer() {
        super.initViewContainer();

        RecyclerView recyclerView = (RecyclerView) viewContainer;
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        layoutManager = createLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Item clicks are routed to the OnItemClickListener callbacks, which concrete subclasses
        // implement.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), this));

        if(loadOnScroll()){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // dy > 0 limits loading to downward scrolls, and canScrollVertically(1)
                    // returning false means the list can move down no further. items must be
                    // non-null here because its size is read directly.
                    if (dy > 0) {

                        if (items.size() > 0) {
                            boolean lastItemReached = !recyclerView.canScrollVertically(1);
                            if (lastItemReached) {
                                loadNextPage();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void updateUI() {
        updateItems();
        viewState.page++;
    }

    protected boolean loadOnScroll() {
        return false;
    }

    protected Item getAdapterItem(int position){
        // This is an unchecked cast, so Item must match what the adapter from createAdapter holds.
        return (Item) adapter.getItem(position);
    }

    protected void updateAdapterItem(int position){
        // Rebinds only the row at that position, for when the object there changed in place.
        adapter.notifyItemChanged(position);
    }

    protected RecyclerView.LayoutManager createLayoutManager(Context context){
        // The default is a vertical list. Override this for a grid, whose first fully visible
        // position ViewState also reads.
        return new LinearLayoutManager(context);
    }

    protected void updateItems() {
        items = getItems();
        adapter.setItems(items);
        updateEmptyMessage();
    }

    private void updateEmptyMessage() {
        if (items == null || items.isEmpty()) {
            showViewMessage(getEmptyMessage());
        } else {
            hideMessage();
        }
    }

    protected String getEmptyMessage() {
        return getString(R.string.empty_profiles_list);
    }

    protected boolean hasNextPage(List<Item> newItems) {
        // An empty page sets hasNextPage to false until reset; a non-empty page leaves the flag as
        // it is.
        if (newItems.isEmpty()) {
            viewState.hasNextPage = false;
            return false;
        }
        return true;
    }

    protected void loadNextPage() {
        if (!viewState.hasNextPage) {
            return;
        }

        loadItems();
    }

    protected void loadItems() {
        if (!isLoading) {
            isLoading = true;
            load();
        }
    }

    protected int getPage() {
        return viewState.page;
    }

    public class ViewState {
        public int page = 1;
        public boolean hasNextPage = true;
        public int scrollPosition;

        public void saveScrollPosition() {
            // GridLayoutManager extends LinearLayoutManager, so both branches call the same
            // method. Any other layout manager leaves scrollPosition unchanged.
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                scrollPosition = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                scrollPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            }
        }

        /**
         * Returns the state to page 1, with more pages expected and the list at the top.
         */
        public void reset() {
            scrollPosition = 0;
            page = 1;
            hasNextPage = true;
        }
    }

}
