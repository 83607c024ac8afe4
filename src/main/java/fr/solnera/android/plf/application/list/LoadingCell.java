/*
 * Base for a list row that shows a loading or error state and can ask a PaginableAdapter for its
 * next page. The constructor takes the layout from the LoadingListCellOptions styleable, or from
 * an overriding getCellLayout, and inflates it into the cell itself. update picks the state from
 * an exception. retry calls onBeforeReload and then the adapter's loadNextPage, once setAdapter
 * has been called.
 */
package fr.solnera.android.plf.application.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import fr.solnera.android.plf.R;

public abstract class LoadingCell extends RelativeLayout
{

    private int cellLayout;
    private PaginableAdapter adapter;

    public LoadingCell(Context context)
    {
        super(context);
        // No AttributeSet is passed, so the layout id comes from the theme or from a subclass's
        // getCellLayout.
        readAttributes(context, null);
    }

    public void onBeforeReload(){

    }

    public abstract void showLoading();
    public abstract void showError();

    public void update(Exception ex){
        if (ex == null){
            showLoading();
        } else {
            showError();
        }
    }

    protected void readAttributes(Context c, AttributeSet attrs){

        TypedArray ta = c.obtainStyledAttributes(attrs, R.styleable.LoadingListCellOptions, 0, 0);

        // first attribute: the cell view layout
        this.cellLayout = ta.getResourceId(0, 0);

        ta.recycle();

        // Uses getCellLayout rather than the field, so a subclass override wins over the
        // attribute; a value below 1 leaves the cell with no child views.
        if (getCellLayout() < 1){
            Log.e("LoadingCell", "You Must define a LoadingListCellOptions_cellViewLayout attribute for you loading list cell ");
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(c);

        inflater.inflate(getCellLayout(), this, true);

    }

    public void retry(){
        if (adapter != null){
            onBeforeReload();
            adapter.loadNextPage();
        } else {
            Log.d("LoadingCell","You should call setAdapter() on the loadingListCell to activate the reload function");
        }
    }

    public PaginableAdapter getAdapter() {
        return adapter;
    }

    public int getCellLayout(){
        return cellLayout;
    }

    public void setAdapter(PaginableAdapter adapter) {
        this.adapter = adapter;
    }

    public void setCellLayout(int layout){
        this.cellLayout = layout;
    }
}
