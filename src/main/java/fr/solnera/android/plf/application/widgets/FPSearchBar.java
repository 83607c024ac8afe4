/*
 * A search field view that inflates the search_bar layout, wires a clear button and reports text
 * to a SearchBarListener. Each text change restarts a 600 ms debouncer. When typing pauses, the
 * query is posted to the UI thread and passed to onQuery, or null is passed if the text is shorter
 * than threshold. The search key hides the keyboard and calls onSubmit with the same rule. The
 * listener and threshold are read when each event fires, so they may be set at any time.
 */
package fr.solnera.android.plf.application.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.solnera.android.plf.R;

public class FPSearchBar extends RelativeLayout {
	private EditText searchInput;
	private ImageView cancelButton;
	private String initialText;
	private int hint;
	
	private SearchBarListener listener;

	/**
	 * Minimum text length that counts as a query. With the default of 1, empty text gives null to
	 * the listener.
	 */
	private int threshold = 1;

	/**
	 * Example: with the default threshold of 1, typing "ab" quickly sends a single onQuery("ab")
	 * about 600 ms after the last key.
	 */
	private DebounceTimer debouncer = new DebounceTimer(600, new Runnable() {

		@Override
		public void run() {
			// The timer runs its task on a background thread. Posting moves the listener call and
			// text read onto the view's UI thread. A bar taken off the screen meanwhile (its screen
			// closed and its list dropped) reports nothing.
			post(new Runnable() {
				@Override
				public void run() {
					if (listener != null && isAttachedToWindow()) {
						Editable text = searchInput.getText();
						if (text.length() >= threshold) {
							listener.onQuery(text.toString());
						} else {
							listener.onQuery(null);
						}
					}
				}
			});


		}
	});

	public FPSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * setText(null) fires the text watcher, so the debouncer restarts and, with threshold 1,
	 * onQuery(null) follows about 600 ms later.
	 */
	private void clearSearch() {
		initialText = null;
		searchInput.setText(null);
		cancelButton.setVisibility(View.GONE);
	}

	/**
	 * Uses the search field's window token, so it acts only while the field is attached to a
	 * window.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

	}
	public int getHint()
	{
		return hint;
	}

	public SearchBarListener getSearchBarListener() {
		return listener;
	}

	public String getText() {
		return searchInput.getText().toString();
	}

	public int getThreshold() {
		return threshold;
	}

	/**
	 * In the layout editor it returns before inflating, leaving searchInput and cancelButton null.
	 * setHint guards against that case, but the other text methods do not.
	 */
	protected void initView(Context context, AttributeSet attrs) {
		if(isInEditMode()){
			return;
		}

		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.search_bar, this, true);
		searchInput = findViewById(R.id.fragment_search_bar_search);
		cancelButton = findViewById(R.id.fragment_search_bar_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				clearSearch();

			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				cancelButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Programmatic changes through setText or setSearchBarText also pass through here
				// and restart the debouncer.
				debouncer.restart();

			}
		});

		searchInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = searchInput.getText().toString();
				// Unlike the debounced and submit paths, short text sends nothing here rather than
				// null.
				if (listener != null && s.length() >= threshold) {
					listener.onQuery(s);
				}

			}
		});

		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					if (listener != null) {
						String s = searchInput.getText().toString();
						if (s.length() >= threshold) {
							listener.onSubmit(s);
						} else {
							listener.onSubmit(null);
						}
					}
					// Returning true consumes the search action. Any other action returns false
					// and keeps the default handling.
					return true;
				}
				return false;
			}
		});

		if (initialText != null) {
			searchInput.setText(initialText);
			cancelButton.setVisibility(View.VISIBLE);
		}else
		{
			cancelButton.setVisibility(View.GONE);
		}
		// A hint of 0 counts as no hint, so only positive resource ids are applied.
		if(getHint()> 0)
		{
			searchInput.setHint(getHint());
		}

	}
	/**
	 * Stores the hint even before inflation and applies it at once if the field exists.
	 */
	public void setHint(int hint)
	{
		this.hint = hint;
		if(searchInput != null && hint > 0)
		{
			searchInput.setHint(hint);
		}
	}

	public void setSearchBarListener(SearchBarListener listener) {
		this.listener = listener;
	}

	public void setSearchBarText(String text) {
		searchInput.setText(text);
	}

	public void setText(String text) {
		searchInput.setText(text);

	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

}
