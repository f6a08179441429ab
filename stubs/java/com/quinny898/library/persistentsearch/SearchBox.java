// Stand-in for the persistent search box view (com.quinny898.library.persistentsearch, not served):
// a menu/back button, an EditText for the query, a voice button that starts RecognizerIntent with
// request code 1234, and a drop-down list of results (suggestions and history) under the box.
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import android.support.v7.graphics.drawable.DrawerArrowDrawable;

import java.util.ArrayList;
import java.util.List;

public class SearchBox extends LinearLayout {

    public static final int VOICE_RECOGNITION_CODE = 1234;

    public interface MenuListener {
        void onMenuClick();
    }

    public interface VoiceRecognitionListener {
        void onClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onResultClick(SearchResult result);

        void onSearchTermChanged(String term);

        void onSearchClosed();

        void onSearch(String query);

        void onSearchCleared();
    }

    private final DrawerArrowDrawable menuArrow;
    private final EditText editText;
    private final ImageView micButton;
    private final ListPopupWindow resultsPopup;
    private final ArrayAdapter<SearchResult> resultsAdapter;
    private final List<SearchResult> searchables = new ArrayList<>();

    private MenuListener menuListener;
    private VoiceRecognitionListener voiceRecognitionListener;
    private SearchListener searchListener;
    private Activity voiceActivity;
    private boolean searchOpen;
    private boolean settingText;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The box takes the window's first focus, so the query field opens the search only when tapped.
        setFocusable(true);
        setFocusableInTouchMode(true);
        int buttonSize = (int) (48 * getResources().getDisplayMetrics().density);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);

        menuArrow = new DrawerArrowDrawable(context);
        menuArrow.setColor(Color.WHITE);
        ImageView menuButton = new ImageView(context);
        menuButton.setImageDrawable(menuArrow);
        menuButton.setPadding(padding, padding, padding, padding);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchOpen) {
                    closeSearch();
                } else if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });
        addView(menuButton, new LayoutParams(buttonSize, buttonSize));

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.WHITE);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !searchOpen) {
                    searchOpen = true;
                    menuArrow.setProgress(1f);
                    if (searchListener != null) {
                        searchListener.onSearchOpened();
                    }
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (settingText || searchListener == null) {
                    return;
                }
                searchListener.onSearchTermChanged(s.toString());
                if (s.length() == 0) {
                    searchListener.onSearchCleared();
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
        addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        micButton = new ImageView(context);
        micButton.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_voice_search_api_material);
        micButton.setColorFilter(Color.WHITE);
        micButton.setPadding(padding, padding, padding, padding);
        micButton.setVisibility(GONE);
        micButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceRecognitionListener != null) {
                    voiceRecognitionListener.onClick();
                }
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                voiceActivity.startActivityForResult(intent, VOICE_RECOGNITION_CODE);
            }
        });
        addView(micButton, new LayoutParams(buttonSize, buttonSize));

        resultsAdapter = new ArrayAdapter<SearchResult>(context, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                SearchResult result = getItem(position);
                row.setCompoundDrawablesWithIntrinsicBounds(result.icon, null, null, null);
                row.setCompoundDrawablePadding((int) (16 * getResources().getDisplayMetrics().density));
                return row;
            }
        };
        resultsPopup = new ListPopupWindow(context);
        resultsPopup.setAdapter(resultsAdapter);
        resultsPopup.setAnchorView(this);
        resultsPopup.setModal(false);
        resultsPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
        resultsPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchResult result = resultsAdapter.getItem(position);
                if (searchListener != null) {
                    searchListener.onResultClick(result);
                }
                setSearchString(result.title);
                search();
            }
        });
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    public void setVoiceRecognitionListener(VoiceRecognitionListener listener) {
        voiceRecognitionListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /**
     * Shows the voice button; its results come back to this activity's onActivityResult with
     * request code 1234.
     */
    public void enableVoiceRecognition(Activity activity) {
        voiceActivity = activity;
        micButton.setVisibility(VISIBLE);
    }

    public String getSearchText() {
        return editText.getText().toString();
    }

    /**
     * Sets the query without reporting it as typed.
     */
    public void setSearchString(String text) {
        settingText = true;
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        settingText = false;
    }

    /**
     * Sets the query (a voice match) and runs the search.
     */
    public void populateEditText(String text) {
        setSearchString(text);
        search();
    }

    public void setSearchFocus(boolean focus) {
        if (focus) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
            hideKeyboard();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void addSearchable(SearchResult result) {
        searchables.add(result);
    }

    public void clearSearchable() {
        searchables.clear();
    }

    /**
     * Shows the current results under the box, or hides the list when there are none.
     */
    public void updateResults() {
        resultsAdapter.clear();
        resultsAdapter.addAll(searchables);
        if (searchables.isEmpty() || getWindowToken() == null) {
            resultsPopup.dismiss();
        } else {
            resultsPopup.show();
        }
    }

    public void clearResults() {
        resultsAdapter.clear();
        resultsPopup.dismiss();
    }

    public boolean getListVisiable() {
        return resultsPopup.isShowing();
    }

    private void search() {
        String query = getSearchText();
        clearResults();
        setSearchFocus(false);
        if (searchListener != null) {
            searchListener.onSearch(query);
        }
    }

    private void closeSearch() {
        searchOpen = false;
        menuArrow.setProgress(0f);
        clearResults();
        setSearchFocus(false);
        if (searchListener != null) {
            searchListener.onSearchClosed();
        }
    }
}
