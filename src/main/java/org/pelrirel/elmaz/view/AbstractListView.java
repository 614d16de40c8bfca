/*
 * Shows a paged list of items in a ListView, using the container and lifecycle hooks inherited
 * from AbstractView. updateUI re-reads getItems into the shared items field, refreshes the adapter
 * and the empty message, then advances viewState.page. When loadOnScroll returns true, reaching
 * the end of the list calls loadNextPage. That call stops once hasNextPage has seen an empty page,
 * and otherwise goes through loadItems, where the isLoading flag lets only one load start at a
 * time. Subclasses supply the item source, the row layout, the row binding and the click handling.
 */
package org.pelrirel.elmaz.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.io.Serializable;
import java.util.List;

import org.pelrirel.elmaz.R;
import org.pelrirel.elmaz.controllers.IOController;

public abstract class AbstractListView<M extends Serializable, F extends
    Serializable, C extends IOController> extends
    AbstractView<M, C> {

    /**
     * The current items, replaced as a whole by updateItems. It may be null, which the adapter
     * treats as an empty list.
     */
    protected List<F> items;
    protected BaseAdapter adapter;

    protected abstract List<F> getItems();
    protected abstract int getListItemLayoutId();
    protected abstract void prepareItem(View itemView, int position, F item);
    protected abstract void onListItemClick(View itemView, int position, F item);

    protected ViewState viewState = new ViewState();


    @Override
    protected int getLayoutId() {
        // There is no separate content layout; the list container layout from getViewContainerId
        // is the whole UI.
        return 0;
    }

    @Override
    protected int getViewContainerId() {
        return R.layout.base_list_view;
    }

    @Override
    protected void initUI() {
        /* Nothing to do here */
    }

    @Override
    protected void initViewContainer() {
        super.initViewContainer();

        // The adapter reads the items field on every call and keeps no list of its own, so a new
        // list only appears after notifyDataSetChanged.
        adapter = new ListViewAdapter();
        ((ListView) viewContainer).setAdapter(adapter);

        AdapterView.OnItemClickListener listener = createOnItemClickListener();
        ((ListView) viewContainer).setOnItemClickListener(listener);

        if (loadOnScroll()) {
            ((ListView) viewContainer).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // For example, firstVisibleItem 15, visibleItemCount 5 and totalItemCount 20
                    // give 20 == 20, so the end is reached. An empty list gives 0 + 0 == 0, which
                    // the totalItemCount != 0 check rules out. onScroll can fire many times at the
                    // end, and loadItems skips while isLoading is set.
                    boolean hasEndBeenReached = (firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0);
                    if (hasEndBeenReached) {
                        loadNextPage();
                    }
                }
            });
        }
    }

    @Override
    protected void updateUI() {
        updateItems();
        // Each update moves the page on by one, so getPage returns 1 before the first update and 2
        // after it.
        viewState.page++;
    }

    protected boolean loadOnScroll() {
        return false;
    }

    protected void updateItems() {
        items = getItems();
        adapter.notifyDataSetChanged();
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

    protected boolean hasNextPage(List<F> newItems) {
        // Only an empty page marks the end. A non-empty page returns true without setting the flag
        // back, so once the flag is false it stays false until ViewState.reset.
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
        // isLoading is set here before load starts, and nothing in this class clears it.
        if (!isLoading) {
            isLoading = true;
            load();
        }
    }

    protected int getPage() {
        return viewState.page;
    }

    private AdapterView.OnItemClickListener createOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the current items list, the same list the adapter draws.
                onListItemClick(view, position, items.get(position));
            }
        };
    }

    private class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public F getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A row is inflated only when the ListView has no recycled view to reuse. prepareItem
            // runs for every position, so it must overwrite every field that a previous item set.
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            if (view == null) {
                int layoutId = getListItemLayoutId();
                view = inflater.inflate(layoutId, parent, false);
            }

            F item = getItem(position);
            prepareItem(view, position, item);

            return view;
        }
    }

    protected class ViewState {
        int page = 1;
        boolean hasNextPage = true;
        int scrollPosition;
        int scrollY;

        void saveScrollPosition() {
            ListView listView = (ListView) viewContainer;

            scrollPosition = listView.getFirstVisiblePosition();

            View currentChild = listView.getChildAt(0);
            // scrollY is the first child's top edge measured from the list's top padding, so it is
            // negative when that row is partly scrolled off; with no children it falls back to 0.
            // Together with scrollPosition, it forms the pair that setSelectionFromTop takes.
            scrollY = currentChild == null ? 0 : currentChild.getTop() - listView.getPaddingTop();
        }

        /**
         * Returns the state to page 1, with more pages expected and the list at the top.
         */
        void reset() {
            scrollPosition = 0;
            scrollY = 0;
            page = 1;
            hasNextPage = true;
        }
    }
}
