/*
 * Drives product lookup from a single EditText. Text is normalized and queried through ProductDao
 * according to searchMode and the limited, fuzzy, includeDisabled and memberId settings,
 * optionally merged with promotion-combo results, and passed to ResultCallback as a Cursor.
 * setupListeners installs an input filter that turns certain characters into activity key presses
 * or checkout, and routes the IME search action and Enter keys to searchNow. keywordBuffer matches
 * the field only where appendKeyword and deleteLastKeyword reload it first. Otto SearchEvents run
 * a separate query without combos and then leave the hosting screen through onBackPressed,
 * depending on the hit count.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.database.Cursor;
import android.database.MergeCursor;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.otto.Subscribe;

import app.config.RamStatic;

import cn.valririo.www.otto.SearchEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.StringUtil2;

import log.Logger2;

import app.db.ProductDao;
import app.db.PromotionComboGroupDao;

/**
 * 商品搜索控制器。
 * 负责管理输入框的搜索逻辑、快捷键输入拦截、
 * 关键词缓冲区管理以及搜索结果的回调分发。
 */
public class ProductSearchController {

    // ======================== 回调接口 ========================

    /**
     * 搜索结果回调接口。
     */
    public interface ResultCallback {
        /**
         * 搜索完成后回调，传入搜索到的商品游标。
         *
         * @param keyword 搜索关键词
         * @param cursor  搜索结果游标，清空时为 null
         */
        void onResult(String keyword, Cursor cursor);
    }

    // ======================== 成员变量 ========================

    private BaseActivity activity;
    private EditText searchInput;
    /**
     * Receives every result, including (null, null) when the keyword is cleared. This class closes
     * only the cursors it does not pass on, so the callback owns every cursor it receives.
     */
    private ResultCallback resultCallback;

    /**
     * 搜索模式: 0=正常(ProductDao.queryCursorByKeyword), 1=含隐藏(searchIncludeHidden), 2=无做法(searchNoMake)
     */
    private int searchMode = 0;

    /**
     * 为 true 时查询使用固定值 4 代替默认模式
     */
    private boolean limited = false;

    /**
     * 传给 searchIncludeHidden 的最后一个参数
     */
    private boolean includeDisabled = false;

    /**
     * 是否同时查询促销组合
     */
    private boolean queryLocal;

    /**
     * 传递给 searchComboCursor 与 searchIncludeHidden
     */
    private long memberId;

    /**
     * 是否模糊搜索
     */
    private boolean fuzzy;

    private boolean keyDoubleTap;

    private boolean weightProductChecked;

    /**
     * Working copy of the keyword that appendKeyword and deleteLastKeyword reload from searchInput
     * before editing, so text typed directly into the field is kept.
     */
    private StringBuilder keywordBuffer = new StringBuilder(32);

    // ======================== 构造与初始化 ========================

    /**
     * 创建搜索控制器。
     *
     * @param activity      宿主 Activity，用于分发按键、显示提示等
     * @param searchInput   搜索输入框
     * @param callback      搜索结果回调
     * @param setupOnCreate 是否在构造函数中立即调用 setupListeners()
     */
    public ProductSearchController(@NonNull BaseActivity activity, @NonNull EditText searchInput,
                                   ResultCallback callback, boolean setupOnCreate) {
        this.activity = activity;
        this.searchInput = searchInput;
        this.resultCallback = callback;

        // When this is false, the filter, key listeners, focus and hint are never installed,
        // because setupListeners is private. Searches then run only through explicit calls or
        // SearchEvents.
        if (setupOnCreate) {
            setupListeners();
        }
    }

    // ======================== 公开方法 ========================

    /**
     * 从 searchInput 读取当前文本并执行搜索。
     * 会优先从 searchInput 读取最新文本而非使用 keywordBuffer。
     */
    public void searchNow() {
        // autoEnter is true here, so a search that finds no combos and at most one product row
        // also clears the field.
        searchCurrentText(true);
    }

    /**
     * 向关键词缓冲区追加字符串后更新 searchInput。
     *
     * @param key 要追加的字符串
     */
    public void appendKeyword(String key) {
        // Example: the field holds "ab" and key is "c", giving "abc". setText passes the whole
        // string through keyFilter and the 32-character limit but does not start a search, because
        // the TextWatcher only moves the caret.
        loadKeywordFromInput();
        keywordBuffer.append(key);
        String keyword = keywordBuffer.toString();
        Logger2.info("keyword = " + keyword);
        searchInput.setText(keyword);
    }

    /**
     * 清空关键词缓冲区并回调空结果。
     */
    public void clearKeyword() {
        // Only the buffer is emptied; the EditText keeps its text. The callback receives (null,
        // null) to signal an empty result.
        if (keywordBuffer.length() > 0) {
            keywordBuffer.delete(0, keywordBuffer.length());
        }
        resultCallback.onResult(null, null);
    }

    /**
     * 删除关键词缓冲区最后一个字符并更新 searchInput。
     */
    public void deleteLastKeyword() {
        loadKeywordFromInput();
        // An empty buffer is left as it is, and the field is still rewritten with it.
        if (keywordBuffer.length() > 0) {
            keywordBuffer.deleteCharAt(keywordBuffer.length() - 1);
        }
        String keyword = keywordBuffer.toString();
        Logger2.info("keyword = " + keyword);
        searchInput.setText(keyword);
    }

    /**
     * 从 searchInput 读取当前文本并执行搜索。
     *
     * @param autoEnter 为 true 时，结果不多于一条则清空关键词与输入框
     */
    public void searchCurrentText(boolean autoEnter) {
        searchKeyword(autoEnter, searchInput.getText().toString());
    }

    /**
     * 使用指定关键词执行搜索，关键词为空时清空结果。
     *
     * @param autoEnter 为 true 时，结果不多于一条则清空关键词与输入框
     * @param keywords  搜索关键词
     */
    public void searchKeyword(boolean autoEnter, String keywords) {
        // Null or empty input clears the result instead of querying.
        if (TextUtils.isEmpty(keywords)) {
            clearKeyword();
        } else {
            // normalize may reduce a non-empty string to empty, and that case also clears.
            // searchKeywords formats the keyword a second time.
            String baseKeywords = StringUtil2.normalize(keywords);
            if (!TextUtils.isEmpty(baseKeywords)) {
                searchKeywords(baseKeywords, autoEnter);
            } else {
                clearKeyword();
            }
        }
    }

    /**
     * 清空输入框并请求焦点。
     */
    public void resetInput() {
        // keywordBuffer is left as it is. Focus is requested both before and after the caret is
        // moved to position 0.
        searchInput.setText("");

        searchInput.requestFocus();
        searchInput.setSelection(0);
        searchInput.requestFocus();

        Logger2.info("keywordEtRequestFocus");
    }

    /**
     * 执行实际的数据库查询并处理结果。
     *
     * @param keywords  搜索关键词
     * @param autoEnter 为 true 时，结果不多于一条则清空关键词与输入框
     */
    public void searchKeywords(String keywords, boolean autoEnter) {
        Logger2.info("lmn---->searchKeywords = " + keywords);
        Cursor cursor;
        ProductDao productDao = ProductDao.getInstance();

        // The keyword is normalized here as well, so callers that pass raw text get the same form
        // that searchKeyword produces.
        String baseKeywords = StringUtil2.normalize(keywords);

        Cursor comboCur = null;
        // Combos are queried only when queryLocal is set, using the same normalized text and
        // memberId.
        if (queryLocal) {
            comboCur = PromotionComboGroupDao.getInstance().searchComboCursor(baseKeywords, memberId);
        }

        Cursor cur = queryCursor(baseKeywords, productDao);

        Logger2.info("lmn---->searchKeywords end!! ");
        // With both combos and products, a MergeCursor is returned. With combos only, the product
        // cursor is closed and the combos are returned. Otherwise any combo cursor is closed and
        // the product cursor is returned, even when it is empty.
        if (comboCur != null && comboCur.getCount() > 0) {
            if (cur != null && cur.getCount() > 0) {
                // The merged rows list combos first, then products, and closing the MergeCursor
                // closes both.
                cursor = new MergeCursor(new Cursor[]{comboCur, cur});
                resultCallback.onResult(baseKeywords, cursor);
            } else {
                if (cur != null) {
                    cur.close();
                }
                resultCallback.onResult(baseKeywords, comboCur);
            }
        } else {
            if (comboCur != null) {
                comboCur.close();
            }
            resultCallback.onResult(baseKeywords, cur);

            // autoEnter acts only in this branch. For example, 0 combos and 1 product row clear
            // the buffer and the field, while 1 combo plus 1 product keep the text.
            if (cur.getCount() <= 1 && autoEnter) {
                clearKeyword();
                searchInput.setText("");
            }
        }
    }

    // ======================== 事件订阅管理 ========================

    /**
     * Otto 事件订阅者，接收搜索事件。
     */
    @Subscribe
    public void onSearchEvent(SearchEvent event) {
        Logger2.info("wxy", "SearchFragment >>>>type === " + event.getType());
        String keyWord = event.getKeyWord();
        // An empty keyword is ignored, and no callback is made.
        if (!TextUtils.isEmpty(keyWord)) {
            Cursor cursor;
            ProductDao productDao = ProductDao.getInstance();
            String baseKeywords = StringUtil2.normalize(keyWord);
            // This query never includes combos, whatever queryLocal is set to.
            cursor = queryCursor(baseKeywords, productDao);
            resultCallback.onResult(baseKeywords, cursor);

            Logger2.info("wxy", "keyWord>>>" + baseKeywords);
            // 0 hits shows a toast and clears the buffer but keeps the field text. 1 hit backs out
            // and clears both the buffer and the field. More hits back out and keep the text.
            if (cursor.getCount() == 0) {
                activity.showToastRes(R.string.product_not_found);
                clearKeyword();
            } else if (cursor.getCount() == 1) {
                activity.onBackPressed();
                clearKeyword();
                searchInput.setText("");
            } else {
                activity.onBackPressed();
            }
        }
    }

    // ======================== 私有方法 ========================

    /**
     * 设置所有监听器。
     */
    private void setupListeners() {
        // 设置 KeyFilter + 输入长度限制
        searchInput.setFilters(new InputFilter[]{keyFilter, new InputFilter.LengthFilter(32)});

        // Focus is requested 50 ms later, after this setup has returned.
        focusInput();

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger2.info("键盘测试---->productSearchUtil afterTextChanged");
                // Keeps the caret at the end after every change, including setText calls from this
                // class. The watcher never triggers a search.
                if (searchInput.length() > 0) {
                    searchInput.setSelection(searchInput.length());
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false and get their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Logger2.info("键盘测试---->productSearchUtil onEditorAction");
                    // The refocus runs 50 ms later, after searchNow has finished.
                    searchInput.postDelayed(() -> refocus(), 50);
                    searchNow();
                    return true;
                }

                return false;
            }

            private void refocus() {
                searchInput.requestFocus();
            }
        });
        // 捕获 DPAD_CENTER/ENTER/NUMPAD_ENTER 按下以触发搜索
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is consumed for these keys. The matching ACTION_UP returns
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    Logger2.info("键盘测试---->productSearchUtil ACTION_DOWN");
                    searchInput.postDelayed(() -> refocus(), 50);
                    searchNow();
                    return true;
                }

                return false;
            }

            private void refocus() {
                searchInput.requestFocus();
            }
        });

        // The hint depends on IndustryChecks.isModeMultiSet().
        searchInput.setHint(IndustryChecks.isModeMultiSet() ? R.string.main_sell_search_hint2 : R.string.main_sell_search_hint);
    }

    /**
     * 从输入框同步文本到内部关键词缓冲区。
     */
    private void loadKeywordFromInput() {
        // Replaces the whole buffer with the field's current text.
        keywordBuffer.delete(0, keywordBuffer.length());
        keywordBuffer.append(searchInput.getText().toString());
    }

    /**
     * 延迟 50ms 后让输入框获取焦点。
     */
    private void focusInput() {
        searchInput.postDelayed(this::focusInputInternal, 50);
    }

    /**
     * 内部焦点设置方法，由 postDelayed 延迟调用。
     */
    private void focusInputInternal() {
        searchInput.requestFocus();
    }

    /**
     * 根据当前搜索模式查询游标。
     */
    private Cursor queryCursor(String baseKeywords, ProductDao productDao) {
        // Mode 2 ignores limited, includeDisabled and memberId, and always passes
        // RamStatic.defaultPayCode().
        if (searchMode == 2) {
            return productDao.queryNoMakeSearchCursor(baseKeywords, fuzzy,
                    RamStatic.defaultPayCode(), 0, RamStatic.sdkClientContext.mode);
        } else {
            // 正常/includeHidden 模式
            int delFlag = limited ? 4 : RamStatic.defaultPayCode();
            if (searchMode == 1) {
                return productDao.searchIncludeHidden(baseKeywords, fuzzy, delFlag,
                        RamStatic.sdkClientContext.mode, memberId, false, includeDisabled, 0);
            } else {
                return productDao.queryCursorByKeyword(baseKeywords, fuzzy, delFlag,
                        0, RamStatic.sdkClientContext.mode);
            }
        }
    }

    // ======================== KeyFilter 输入拦截 ========================

    /**
     * KeyFilter：拦截快捷键字符。
     * + / = 转为小键盘加号键分发给 Activity.onKeyDown；
     * 输入框为空时，- 转为小键盘减号键分发，空格触发结算。
     */
    private InputFilter keyFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // source is compared as a whole. The shortcuts fire only when exactly one of these
            // characters is typed or set, so an input such as "a+" passes unchanged.
            CharSequence s = source;
            String tips = s.toString();
            int keyCode;
            if (tips.equals("=") || tips.equals("+") || tips.equals("-") || tips.equals(" ")) {
                if (tips.equals("+") || tips.equals("=")) {
                    // + and = are always swallowed and sent as numpad add, even when the field
                    // holds text.
                    keyCode = KeyEvent.KEYCODE_NUMPAD_ADD;
                    activity.onKeyDown(keyCode, null);
                    return "";
                } else if (tips.equals("-")) {
                    // When the field holds text, - and space fall through and are inserted
                    // normally.
                    if (searchInput.length() == 0) {
                        keyCode = KeyEvent.KEYCODE_NUMPAD_SUBTRACT;
                        activity.onKeyDown(keyCode, null);
                        return "";
                    }
                } else if (tips.equals(" ")) {
                    if (searchInput.length() == 0) {
                        // A space on an empty field is swallowed even when the host is not a
                        // MainActivity, but checkout runs only for a MainActivity.
                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).checkout();
                        }
                        return "";
                    }
                }
            }
            return s;
        }
    };

    // ======================== Setter ========================

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public void setFuzzy(boolean fuzzy) {
        this.fuzzy = fuzzy;
    }

    public void setIncludeDisabled(boolean includeDisabled) {
        this.includeDisabled = includeDisabled;
    }

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public void setQueryLocal(boolean queryLocal) {
        this.queryLocal = queryLocal;
    }

    /**
     * Values other than 1 and 2 behave like 0 in queryCursor.
     */
    public void setSearchMode(int mode) {
        this.searchMode = mode;
    }

    /**
     * Same as appendKeyword.
     */
    public void appendKey(String key) {
        appendKeyword(key);
    }

    /** Only set (nothing in the tree reads it yet). */
    public void setKeyDoubleTap(boolean keyDoubleTap) {
        this.keyDoubleTap = keyDoubleTap;
    }

    /** Only set (nothing in the tree reads it yet). */
    public void setWeightProductChecked(boolean weightProductChecked) {
        this.weightProductChecked = weightProductChecked;
    }
}
