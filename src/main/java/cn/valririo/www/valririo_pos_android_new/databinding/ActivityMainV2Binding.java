/*
 * Binds the views of the activity_main_v2 layout to typed final fields so callers can use them
 * without repeated findViewById lookups. A caller either calls inflate, which builds the view tree
 * from R.layout.activity_main_v2 and hands its root to bind, or calls bind directly with a root it
 * already has. bind looks up every required child id in a fixed order. Only once all of them are
 * found does it pass them to the private constructor, which stores them; the first missing id ends
 * the search and raises an exception that names it. The object keeps no state beyond these
 * references, and getRoot returns the root under which all the others were found.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot. The class is final and every field is final, so a binding never changes after bind
 * builds it. Each field is annotated NonNull, and bind keeps that promise by throwing instead of
 * constructing when any lookup returns null.
 */
public final class ActivityMainV2Binding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout. getRoot returns it, and every public field
   * below was found among its descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView B;

  @NonNull
  public final TextView D;

  @NonNull
  public final TextView F;

  /**
   * Typed as FrameLayout, as is cameraPreviewContainer. bind assigns the generic lookup result
   * straight to this type, so if the layout element's class changes, the assignment fails with a
   * ClassCastException rather than the missing-id exception.
   */
  @NonNull
  public final FrameLayout aiCameraContainer;

  /**
   * Fields declared as plain View, such as this one, allCategoryView and the tab, title, toolbar,
   * list and empty views, expose only View methods. A caller needing a more specific class must
   * cast, and that cast is only as sound as the layout file.
   */
  @NonNull
  public final View aiEntryView;

  @NonNull
  public final View allCategoryView;

  /**
   * Buttons like this one are only held here. No click listener is set in this class, so every
   * action behind them must be wired by whoever owns the binding.
   */
  @NonNull
  public final Button allDoneBtn;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final Button callBtn;

  @NonNull
  public final FrameLayout cameraPreviewContainer;

  @NonNull
  public final Button clearSearchBtn;

  @NonNull
  public final Button completeBtn;

  @NonNull
  public final Button completedBtn;

  /**
   * The only ImageView in the binding, looked up from R.id.connect_state_iv. Its image is not set
   * here.
   */
  @NonNull
  public final ImageView connectStateIv;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * One of five RecyclerView fields, the others being fullScreenRv, orderRv, storeRv and
   * takeOutRv. The binding attaches no adapter or layout manager, so the caller must set both
   * before any rows appear.
   */
  @NonNull
  public final RecyclerView contentView;

  @NonNull
  public final TextView d;

  @NonNull
  public final TextView e;

  /**
   * The six filter TextViews come from the filter_*_tv ids with matching suffixes. Nothing here
   * links them, so any rule that only one is selected at a time has to be enforced by the caller.
   */
  @NonNull
  public final TextView filterAllTv;

  @NonNull
  public final TextView filterDeliveryTv;

  @NonNull
  public final TextView filterDineInTv;

  @NonNull
  public final TextView filterPickupTv;

  @NonNull
  public final TextView filterTakeawayTv;

  @NonNull
  public final TextView filterThirdPartyTv;

  /**
   * The finished* and pending* View fields come in matching tab, title and toolbar triples.
   * pending* also has extra and menu views, which have no finished* counterparts in this binding.
   */
  @NonNull
  public final View finishedTabView;

  @NonNull
  public final View finishedTitleView;

  @NonNull
  public final View finishedToolbarView;

  /**
   * fullScreenLl and splitScreenLl are both required and held at the same time. Which of them is
   * visible is not decided in this class.
   */
  @NonNull
  public final LinearLayout fullScreenLl;

  @NonNull
  public final RecyclerView fullScreenRv;

  @NonNull
  public final Button historyBtn;

  @NonNull
  public final TextView i;

  /**
   * leftEmptyView, leftListView and their right* and single* counterparts form three list/empty
   * pairs. All six must exist in the layout even if only some are shown.
   */
  @NonNull
  public final View leftEmptyView;

  @NonNull
  public final View leftListView;

  @NonNull
  public final View linkStatusView;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final Button menuBtn;

  @NonNull
  public final Button modeBtn;

  @NonNull
  public final Button nextItemBtn;

  @NonNull
  public final Button nextPageBtn;

  @NonNull
  public final RecyclerView orderRv;

  @NonNull
  public final Button orderTabBtn;

  @NonNull
  public final View pendingExtraView;

  @NonNull
  public final View pendingMenuView;

  @NonNull
  public final View pendingTabView;

  @NonNull
  public final View pendingTitleView;

  @NonNull
  public final View pendingToolbarView;

  @NonNull
  public final Button prevItemBtn;

  @NonNull
  public final Button prevPageBtn;

  @NonNull
  public final Button productTabBtn;

  @NonNull
  public final TextView r;

  @NonNull
  public final Button recallBtn;

  /**
   * Looked up from R.id.refreshBtn, the one id here written in camel case rather than snake case.
   * A rename in the layout must keep that exact spelling, or bind will fail on it.
   */
  @NonNull
  public final Button refreshBtn;

  @NonNull
  public final View rightEmptyView;

  @NonNull
  public final View rightListView;

  @NonNull
  public final TextView s;

  /**
   * searchEt is the only EditText. clearSearchBtn and searchKeywordLl are separate fields, and
   * this class connects none of them to each other.
   */
  @NonNull
  public final EditText searchEt;

  @NonNull
  public final LinearLayout searchKeywordLl;

  @NonNull
  public final Button settingBtn;

  @NonNull
  public final View singleEmptyView;

  @NonNull
  public final View singleListView;

  @NonNull
  public final Button soundBtn;

  @NonNull
  public final LinearLayout splitScreenLl;

  @NonNull
  public final Button stationBtn;

  /**
   * statusAllLl through statusQiLl come from status_*_ll ids whose suffixes match the field names.
   * Their order in the constructor follows the alphabetical order of the fields, not any order on
   * screen.
   */
  @NonNull
  public final LinearLayout statusAllLl;

  @NonNull
  public final LinearLayout statusChaoLl;

  @NonNull
  public final LinearLayout statusCuiLl;

  @NonNull
  public final LinearLayout statusDengLl;

  @NonNull
  public final LinearLayout statusJiaLl;

  @NonNull
  public final LinearLayout statusQiLl;

  /**
   * storePageLeftLl and storePageRightLl, like the takeOutPage pair further down, are left/right
   * LinearLayouts listed next to the RecyclerView with the same prefix. Any paging they drive is
   * done by the caller.
   */
  @NonNull
  public final LinearLayout storePageLeftLl;

  @NonNull
  public final LinearLayout storePageRightLl;

  @NonNull
  public final RecyclerView storeRv;

  @NonNull
  public final LinearLayout takeOutPageLeftLl;

  @NonNull
  public final LinearLayout takeOutPageRightLl;

  @NonNull
  public final RecyclerView takeOutRv;

  @NonNull
  public final TextView x;

  @NonNull
  public final TextView z;

  /**
   * The constructor is private, so bind is the only way to get an instance, and every argument has
   * already been checked for null by then. The parameter order must match the argument order of
   * the call at the end of bind exactly. Many arguments share a type, so swapping two of the same
   * type would compile but bind the wrong views.
   */
  private ActivityMainV2Binding(@NonNull LinearLayout rootView, @NonNull TextView B,
      @NonNull TextView D, @NonNull TextView F, @NonNull FrameLayout aiCameraContainer,
      @NonNull View aiEntryView, @NonNull View allCategoryView, @NonNull Button allDoneBtn,
      @NonNull Button backBtn, @NonNull Button callBtn, @NonNull FrameLayout cameraPreviewContainer,
      @NonNull Button clearSearchBtn, @NonNull Button completeBtn, @NonNull Button completedBtn,
      @NonNull ImageView connectStateIv, @NonNull LinearLayout contentLayout,
      @NonNull RecyclerView contentView, @NonNull TextView d, @NonNull TextView e,
      @NonNull TextView filterAllTv, @NonNull TextView filterDeliveryTv,
      @NonNull TextView filterDineInTv, @NonNull TextView filterPickupTv,
      @NonNull TextView filterTakeawayTv, @NonNull TextView filterThirdPartyTv,
      @NonNull View finishedTabView, @NonNull View finishedTitleView,
      @NonNull View finishedToolbarView, @NonNull LinearLayout fullScreenLl,
      @NonNull RecyclerView fullScreenRv, @NonNull Button historyBtn, @NonNull TextView i,
      @NonNull View leftEmptyView, @NonNull View leftListView, @NonNull View linkStatusView,
      @NonNull LinearLayout mainLayout, @NonNull Button menuBtn, @NonNull Button modeBtn,
      @NonNull Button nextItemBtn, @NonNull Button nextPageBtn, @NonNull RecyclerView orderRv,
      @NonNull Button orderTabBtn, @NonNull View pendingExtraView, @NonNull View pendingMenuView,
      @NonNull View pendingTabView, @NonNull View pendingTitleView,
      @NonNull View pendingToolbarView, @NonNull Button prevItemBtn, @NonNull Button prevPageBtn,
      @NonNull Button productTabBtn, @NonNull TextView r, @NonNull Button recallBtn,
      @NonNull Button refreshBtn, @NonNull View rightEmptyView, @NonNull View rightListView,
      @NonNull TextView s, @NonNull EditText searchEt, @NonNull LinearLayout searchKeywordLl,
      @NonNull Button settingBtn, @NonNull View singleEmptyView, @NonNull View singleListView,
      @NonNull Button soundBtn, @NonNull LinearLayout splitScreenLl, @NonNull Button stationBtn,
      @NonNull LinearLayout statusAllLl, @NonNull LinearLayout statusChaoLl,
      @NonNull LinearLayout statusCuiLl, @NonNull LinearLayout statusDengLl,
      @NonNull LinearLayout statusJiaLl, @NonNull LinearLayout statusQiLl,
      @NonNull LinearLayout storePageLeftLl, @NonNull LinearLayout storePageRightLl,
      @NonNull RecyclerView storeRv, @NonNull LinearLayout takeOutPageLeftLl,
      @NonNull LinearLayout takeOutPageRightLl, @NonNull RecyclerView takeOutRv,
      @NonNull TextView x, @NonNull TextView z) {
    // Plain field assignments with no copying or checks; the binding holds the same view objects
    // that live in the inflated tree.
    this.rootView = rootView;
    this.B = B;
    this.D = D;
    this.F = F;
    this.aiCameraContainer = aiCameraContainer;
    this.aiEntryView = aiEntryView;
    this.allCategoryView = allCategoryView;
    this.allDoneBtn = allDoneBtn;
    this.backBtn = backBtn;
    this.callBtn = callBtn;
    this.cameraPreviewContainer = cameraPreviewContainer;
    this.clearSearchBtn = clearSearchBtn;
    this.completeBtn = completeBtn;
    this.completedBtn = completedBtn;
    this.connectStateIv = connectStateIv;
    this.contentLayout = contentLayout;
    this.contentView = contentView;
    this.d = d;
    this.e = e;
    this.filterAllTv = filterAllTv;
    this.filterDeliveryTv = filterDeliveryTv;
    this.filterDineInTv = filterDineInTv;
    this.filterPickupTv = filterPickupTv;
    this.filterTakeawayTv = filterTakeawayTv;
    this.filterThirdPartyTv = filterThirdPartyTv;
    this.finishedTabView = finishedTabView;
    this.finishedTitleView = finishedTitleView;
    this.finishedToolbarView = finishedToolbarView;
    this.fullScreenLl = fullScreenLl;
    this.fullScreenRv = fullScreenRv;
    this.historyBtn = historyBtn;
    this.i = i;
    this.leftEmptyView = leftEmptyView;
    this.leftListView = leftListView;
    this.linkStatusView = linkStatusView;
    this.mainLayout = mainLayout;
    this.menuBtn = menuBtn;
    this.modeBtn = modeBtn;
    this.nextItemBtn = nextItemBtn;
    this.nextPageBtn = nextPageBtn;
    this.orderRv = orderRv;
    this.orderTabBtn = orderTabBtn;
    this.pendingExtraView = pendingExtraView;
    this.pendingMenuView = pendingMenuView;
    this.pendingTabView = pendingTabView;
    this.pendingTitleView = pendingTitleView;
    this.pendingToolbarView = pendingToolbarView;
    this.prevItemBtn = prevItemBtn;
    this.prevPageBtn = prevPageBtn;
    this.productTabBtn = productTabBtn;
    this.r = r;
    this.recallBtn = recallBtn;
    this.refreshBtn = refreshBtn;
    this.rightEmptyView = rightEmptyView;
    this.rightListView = rightListView;
    this.s = s;
    this.searchEt = searchEt;
    this.searchKeywordLl = searchKeywordLl;
    this.settingBtn = settingBtn;
    this.singleEmptyView = singleEmptyView;
    this.singleListView = singleListView;
    this.soundBtn = soundBtn;
    this.splitScreenLl = splitScreenLl;
    this.stationBtn = stationBtn;
    this.statusAllLl = statusAllLl;
    this.statusChaoLl = statusChaoLl;
    this.statusCuiLl = statusCuiLl;
    this.statusDengLl = statusDengLl;
    this.statusJiaLl = statusJiaLl;
    this.statusQiLl = statusQiLl;
    this.storePageLeftLl = storePageLeftLl;
    this.storePageRightLl = storePageRightLl;
    this.storeRv = storeRv;
    this.takeOutPageLeftLl = takeOutPageLeftLl;
    this.takeOutPageRightLl = takeOutPageRightLl;
    this.takeOutRv = takeOutRv;
    this.x = x;
    this.z = z;
  }

  /**
   * Satisfies ViewBinding.getRoot with the narrower LinearLayout return type, which Java allows as
   * a covariant override. Callers therefore get the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attach. The root then has no parent and no layout
   * params from one, so it fits a caller that passes it on, for example to setContentView.
   */
  @NonNull
  public static ActivityMainV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with attachToParent false keeps the three-argument form from ever
    // reaching parent.addView.
    return inflate(inflater, null, false);
  }

  /**
   * Builds the view tree and binds it in one step. When attachToParent is true, parent must not be
   * null, because the root is added to it directly.
   */
  @NonNull
  public static ActivityMainV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. With attach on,
    // LayoutInflater.inflate returns the parent rather than the new root, and bind would then
    // search the wrong view. A non-null parent still supplies layout params for the root during
    // inflation.
    View root = inflater.inflate(R.layout.activity_main_v2, parent, false);
    // Attaching happens by hand here, after inflation, so that root stays the inflated layout's
    // top view whichever flag was given.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does all lookups. If the layout lacks an id, the exception comes after the root may
    // already have been added to parent.
    return bind(root);
  }

  /**
   * Resolves each required child of rootView by id and builds the binding, or throws if any is
   * absent. For a usable result, rootView must be the top view of activity_main_v2 or of a tree
   * with the same ids and types, and it must be a LinearLayout, or the final cast throws.
   */
  @NonNull
  public static ActivityMainV2Binding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the value set just before a failed lookup is still
    // readable after break, where it names the missing view.
    int id;
    // A labeled block stands in for a chain of nested ifs. Any lookup that returns null breaks out
    // of it and skips the constructor, so the only code after the block is the throw.
    missingId: {
      // Each step first stores the id in the shared variable, then looks it up. Keeping that order
      // is what lets the error message name the right id: if a lookup ran before its id was
      // stored, a failure would report the previous view.
      id = R.id.b;
      // ViewBindings.findChildViewById searches the descendants of rootView for the id and returns
      // null when nothing matches. The lookups run in field order, so when several ids are
      // missing, only the first one in this order is reported.
      TextView B = ViewBindings.findChildViewById(rootView, id);
      if (B == null) {
        break missingId;
      }

      id = R.id.d;
      TextView D = ViewBindings.findChildViewById(rootView, id);
      if (D == null) {
        break missingId;
      }

      id = R.id.f;
      TextView F = ViewBindings.findChildViewById(rootView, id);
      if (F == null) {
        break missingId;
      }

      // Assignment to a typed local is where a wrong element class would surface. The generic
      // return value is cast here, and the resulting ClassCastException escapes bind instead of
      // the missing-id exception.
      id = R.id.ai_camera_container;
      FrameLayout aiCameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (aiCameraContainer == null) {
        break missingId;
      }

      id = R.id.ai_entry_view;
      View aiEntryView = ViewBindings.findChildViewById(rootView, id);
      if (aiEntryView == null) {
        break missingId;
      }

      id = R.id.all_category_view;
      View allCategoryView = ViewBindings.findChildViewById(rootView, id);
      if (allCategoryView == null) {
        break missingId;
      }

      id = R.id.all_done_btn;
      Button allDoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (allDoneBtn == null) {
        break missingId;
      }

      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.call_btn;
      Button callBtn = ViewBindings.findChildViewById(rootView, id);
      if (callBtn == null) {
        break missingId;
      }

      id = R.id.camera_preview_container;
      FrameLayout cameraPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewContainer == null) {
        break missingId;
      }

      id = R.id.clear_search_btn;
      Button clearSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearSearchBtn == null) {
        break missingId;
      }

      id = R.id.complete_btn;
      Button completeBtn = ViewBindings.findChildViewById(rootView, id);
      if (completeBtn == null) {
        break missingId;
      }

      id = R.id.completed_btn;
      Button completedBtn = ViewBindings.findChildViewById(rootView, id);
      if (completedBtn == null) {
        break missingId;
      }

      id = R.id.connect_state_iv;
      ImageView connectStateIv = ViewBindings.findChildViewById(rootView, id);
      if (connectStateIv == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.content_view;
      RecyclerView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.d;
      TextView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.e;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.filter_all_tv;
      TextView filterAllTv = ViewBindings.findChildViewById(rootView, id);
      if (filterAllTv == null) {
        break missingId;
      }

      id = R.id.filter_delivery_tv;
      TextView filterDeliveryTv = ViewBindings.findChildViewById(rootView, id);
      if (filterDeliveryTv == null) {
        break missingId;
      }

      id = R.id.filter_dine_in_tv;
      TextView filterDineInTv = ViewBindings.findChildViewById(rootView, id);
      if (filterDineInTv == null) {
        break missingId;
      }

      id = R.id.filter_pickup_tv;
      TextView filterPickupTv = ViewBindings.findChildViewById(rootView, id);
      if (filterPickupTv == null) {
        break missingId;
      }

      id = R.id.filter_takeaway_tv;
      TextView filterTakeawayTv = ViewBindings.findChildViewById(rootView, id);
      if (filterTakeawayTv == null) {
        break missingId;
      }

      id = R.id.filter_third_party_tv;
      TextView filterThirdPartyTv = ViewBindings.findChildViewById(rootView, id);
      if (filterThirdPartyTv == null) {
        break missingId;
      }

      id = R.id.finished_tab_view;
      View finishedTabView = ViewBindings.findChildViewById(rootView, id);
      if (finishedTabView == null) {
        break missingId;
      }

      id = R.id.finished_title_view;
      View finishedTitleView = ViewBindings.findChildViewById(rootView, id);
      if (finishedTitleView == null) {
        break missingId;
      }

      id = R.id.finished_toolbar_view;
      View finishedToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (finishedToolbarView == null) {
        break missingId;
      }

      id = R.id.full_screen_ll;
      LinearLayout fullScreenLl = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenLl == null) {
        break missingId;
      }

      id = R.id.full_screen_rv;
      RecyclerView fullScreenRv = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenRv == null) {
        break missingId;
      }

      id = R.id.history_btn;
      Button historyBtn = ViewBindings.findChildViewById(rootView, id);
      if (historyBtn == null) {
        break missingId;
      }

      id = R.id.i;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.left_empty_view;
      View leftEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (leftEmptyView == null) {
        break missingId;
      }

      id = R.id.left_list_view;
      View leftListView = ViewBindings.findChildViewById(rootView, id);
      if (leftListView == null) {
        break missingId;
      }

      id = R.id.link_status_view;
      View linkStatusView = ViewBindings.findChildViewById(rootView, id);
      if (linkStatusView == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.menu_btn;
      Button menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.mode_btn;
      Button modeBtn = ViewBindings.findChildViewById(rootView, id);
      if (modeBtn == null) {
        break missingId;
      }

      id = R.id.next_item_btn;
      Button nextItemBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextItemBtn == null) {
        break missingId;
      }

      id = R.id.next_page_btn;
      Button nextPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextPageBtn == null) {
        break missingId;
      }

      id = R.id.order_rv;
      RecyclerView orderRv = ViewBindings.findChildViewById(rootView, id);
      if (orderRv == null) {
        break missingId;
      }

      id = R.id.order_tab_btn;
      Button orderTabBtn = ViewBindings.findChildViewById(rootView, id);
      if (orderTabBtn == null) {
        break missingId;
      }

      id = R.id.pending_extra_view;
      View pendingExtraView = ViewBindings.findChildViewById(rootView, id);
      if (pendingExtraView == null) {
        break missingId;
      }

      id = R.id.pending_menu_view;
      View pendingMenuView = ViewBindings.findChildViewById(rootView, id);
      if (pendingMenuView == null) {
        break missingId;
      }

      id = R.id.pending_tab_view;
      View pendingTabView = ViewBindings.findChildViewById(rootView, id);
      if (pendingTabView == null) {
        break missingId;
      }

      id = R.id.pending_title_view;
      View pendingTitleView = ViewBindings.findChildViewById(rootView, id);
      if (pendingTitleView == null) {
        break missingId;
      }

      id = R.id.pending_toolbar_view;
      View pendingToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (pendingToolbarView == null) {
        break missingId;
      }

      id = R.id.prev_item_btn;
      Button prevItemBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevItemBtn == null) {
        break missingId;
      }

      id = R.id.prev_page_btn;
      Button prevPageBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevPageBtn == null) {
        break missingId;
      }

      id = R.id.product_tab_btn;
      Button productTabBtn = ViewBindings.findChildViewById(rootView, id);
      if (productTabBtn == null) {
        break missingId;
      }

      id = R.id.r;
      TextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.recall_btn;
      Button recallBtn = ViewBindings.findChildViewById(rootView, id);
      if (recallBtn == null) {
        break missingId;
      }

      // Uses the camel-case id R.id.refreshBtn. A failure here is reported under that resource
      // name.
      id = R.id.refreshBtn;
      Button refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.right_empty_view;
      View rightEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (rightEmptyView == null) {
        break missingId;
      }

      id = R.id.right_list_view;
      View rightListView = ViewBindings.findChildViewById(rootView, id);
      if (rightListView == null) {
        break missingId;
      }

      id = R.id.s;
      TextView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.search_et;
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.search_keyword_ll;
      LinearLayout searchKeywordLl = ViewBindings.findChildViewById(rootView, id);
      if (searchKeywordLl == null) {
        break missingId;
      }

      id = R.id.setting_btn;
      Button settingBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingBtn == null) {
        break missingId;
      }

      id = R.id.single_empty_view;
      View singleEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (singleEmptyView == null) {
        break missingId;
      }

      id = R.id.single_list_view;
      View singleListView = ViewBindings.findChildViewById(rootView, id);
      if (singleListView == null) {
        break missingId;
      }

      id = R.id.sound_btn;
      Button soundBtn = ViewBindings.findChildViewById(rootView, id);
      if (soundBtn == null) {
        break missingId;
      }

      id = R.id.split_screen_ll;
      LinearLayout splitScreenLl = ViewBindings.findChildViewById(rootView, id);
      if (splitScreenLl == null) {
        break missingId;
      }

      id = R.id.station_btn;
      Button stationBtn = ViewBindings.findChildViewById(rootView, id);
      if (stationBtn == null) {
        break missingId;
      }

      // The status_* lookups run consecutively. If the layout lost several of them, the message
      // would name status_all_ll first, even though others are missing too.
      id = R.id.status_all_ll;
      LinearLayout statusAllLl = ViewBindings.findChildViewById(rootView, id);
      if (statusAllLl == null) {
        break missingId;
      }

      id = R.id.status_chao_ll;
      LinearLayout statusChaoLl = ViewBindings.findChildViewById(rootView, id);
      if (statusChaoLl == null) {
        break missingId;
      }

      id = R.id.status_cui_ll;
      LinearLayout statusCuiLl = ViewBindings.findChildViewById(rootView, id);
      if (statusCuiLl == null) {
        break missingId;
      }

      id = R.id.status_deng_ll;
      LinearLayout statusDengLl = ViewBindings.findChildViewById(rootView, id);
      if (statusDengLl == null) {
        break missingId;
      }

      id = R.id.status_jia_ll;
      LinearLayout statusJiaLl = ViewBindings.findChildViewById(rootView, id);
      if (statusJiaLl == null) {
        break missingId;
      }

      id = R.id.status_qi_ll;
      LinearLayout statusQiLl = ViewBindings.findChildViewById(rootView, id);
      if (statusQiLl == null) {
        break missingId;
      }

      id = R.id.store_page_left_ll;
      LinearLayout storePageLeftLl = ViewBindings.findChildViewById(rootView, id);
      if (storePageLeftLl == null) {
        break missingId;
      }

      id = R.id.store_page_right_ll;
      LinearLayout storePageRightLl = ViewBindings.findChildViewById(rootView, id);
      if (storePageRightLl == null) {
        break missingId;
      }

      id = R.id.store_rv;
      RecyclerView storeRv = ViewBindings.findChildViewById(rootView, id);
      if (storeRv == null) {
        break missingId;
      }

      id = R.id.take_out_page_left_ll;
      LinearLayout takeOutPageLeftLl = ViewBindings.findChildViewById(rootView, id);
      if (takeOutPageLeftLl == null) {
        break missingId;
      }

      id = R.id.take_out_page_right_ll;
      LinearLayout takeOutPageRightLl = ViewBindings.findChildViewById(rootView, id);
      if (takeOutPageRightLl == null) {
        break missingId;
      }

      // The last RecyclerView lookup. Like the others it only checks presence, not adapter or
      // visibility state.
      id = R.id.take_out_rv;
      RecyclerView takeOutRv = ViewBindings.findChildViewById(rootView, id);
      if (takeOutRv == null) {
        break missingId;
      }

      id = R.id.x;
      TextView x = ViewBindings.findChildViewById(rootView, id);
      if (x == null) {
        break missingId;
      }

      // Final required lookup. Reaching the return below means every lookup in the block returned
      // non-null.
      id = R.id.z;
      TextView z = ViewBindings.findChildViewById(rootView, id);
      if (z == null) {
        break missingId;
      }

      // Reached only when no break fired, so every argument is non-null here. rootView is cast to
      // LinearLayout at this point, which is where a root of another type would throw a
      // ClassCastException.
      return new ActivityMainV2Binding((LinearLayout) rootView, B, D, F, aiCameraContainer,
          aiEntryView, allCategoryView, allDoneBtn, backBtn, callBtn, cameraPreviewContainer,
          clearSearchBtn, completeBtn, completedBtn, connectStateIv, contentLayout, contentView, d,
          e, filterAllTv, filterDeliveryTv, filterDineInTv, filterPickupTv, filterTakeawayTv,
          filterThirdPartyTv, finishedTabView, finishedTitleView, finishedToolbarView, fullScreenLl,
          fullScreenRv, historyBtn, i, leftEmptyView, leftListView, linkStatusView, mainLayout,
          menuBtn, modeBtn, nextItemBtn, nextPageBtn, orderRv, orderTabBtn, pendingExtraView,
          pendingMenuView, pendingTabView, pendingTitleView, pendingToolbarView, prevItemBtn,
          prevPageBtn, productTabBtn, r, recallBtn, refreshBtn, rightEmptyView, rightListView, s,
          searchEt, searchKeywordLl, settingBtn, singleEmptyView, singleListView, soundBtn,
          splitScreenLl, stationBtn, statusAllLl, statusChaoLl, statusCuiLl, statusDengLl,
          statusJiaLl, statusQiLl, storePageLeftLl, storePageRightLl, storeRv, takeOutPageLeftLl,
          takeOutPageRightLl, takeOutRv, x, z);
    }
    // Runs only after a break, with id holding the last id tried. getResourceName gives the full
    // resource name in package:type/entry form, so the message identifies the exact missing view,
    // for example one ending in id/search_et if that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers of bind and inflate
    // never receive a partial binding. They must either supply a complete layout or catch this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
