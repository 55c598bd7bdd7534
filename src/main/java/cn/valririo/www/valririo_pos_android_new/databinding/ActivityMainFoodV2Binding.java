/*
 * Gives typed, final references to the required child views of the activity_main_food_v2 layout,
 * so screen code reaches them without findViewById. inflate builds the tree from the layout
 * resource and passes its root to bind, and bind can also be called on a tree inflated elsewhere.
 * bind looks up each id in one fixed order, stops at the first one that is absent and reports it
 * in a NullPointerException. Otherwise it casts the root to LinearLayout and hands every found
 * view to the private constructor. The references are set once and point into that single tree for
 * the life of the instance.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Callers get views only through these public final fields and getRoot; instances come only from
 * bind.
 */
public final class ActivityMainFoodV2Binding implements ViewBinding {
  /**
   * Outermost LinearLayout of the bound tree and the same object bind received; it is the only
   * field not filled from a child lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView A;

  @NonNull
  public final TextView C;

  @NonNull
  public final TextView D;

  @NonNull
  public final TextView E;

  @NonNull
  public final TextView F;

  @NonNull
  public final TextView G;

  @NonNull
  public final TextView H;

  @NonNull
  public final RecyclerView L;

  @NonNull
  public final RecyclerView P;

  /**
   * Filled from all_dish_tv; like every public field it is final and is non-null on any instance
   * that bind returned.
   */
  @NonNull
  public final TextView allDishTv;

  @NonNull
  public final TextView c;

  /**
   * Declared as LinearLayout, so the view under content_layout must be a LinearLayout or a
   * subclass, or bind throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView d;

  @NonNull
  public final TextView e;

  /**
   * Typed as plain View, so any view class under eighth_tab is accepted, and callers must cast to
   * reach anything beyond View methods; the other *Tab fields are typed the same way.
   */
  @NonNull
  public final View eighthTab;

  @NonNull
  public final View fifthTab;

  @NonNull
  public final LinearLayout filterLayout;

  /**
   * finishBar is a LinearLayout, while finishButtons, finishFilter and finishTitle below are plain
   * Views, so only this one of the four finish_* views has its class checked by bind.
   */
  @NonNull
  public final LinearLayout finishBar;

  @NonNull
  public final View finishButtons;

  @NonNull
  public final View finishFilter;

  /**
   * Needs a LinearLayout at finish_layout; if a different class sits under that id, bind fails
   * with ClassCastException.
   */
  @NonNull
  public final LinearLayout finishLayout;

  @NonNull
  public final View finishTitle;

  @NonNull
  public final View fourthTab;

  /**
   * fullPanelLayout and fullPanelRv are looked up independently; bind does not check that one
   * contains the other.
   */
  @NonNull
  public final LinearLayout fullPanelLayout;

  /**
   * bind only finds and stores this RecyclerView and attaches no adapter, so callers must set one
   * before it shows items.
   */
  @NonNull
  public final RecyclerView fullPanelRv;

  @NonNull
  public final TextView g;

  @NonNull
  public final TextView h;

  /**
   * Required LinearLayout at host_client_layout; a missing id here stops bind with the
   * missing-view error.
   */
  @NonNull
  public final LinearLayout hostClientLayout;

  @NonNull
  public final TextView l;

  /**
   * Plain View, so the lookup cannot fail on class, only on absence; the same holds for
   * leftListView, rightEmptyView, rightListView, singleEmptyView and singleListView.
   */
  @NonNull
  public final View leftEmptyView;

  @NonNull
  public final View leftListView;

  /**
   * leftPanel and rightPanel are LinearLayouts, while their *PanelOption counterparts are typed
   * only as View.
   */
  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final View leftPanelOption;

  @NonNull
  public final TextView m;

  /**
   * Must be a LinearLayout under main_layout; it is a separate child found below the root, not the
   * root itself, because findChildViewById does not match rootView.
   */
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final TextView n;

  @NonNull
  public final TextView p;

  /**
   * Like the process_bar and finish_bar views, typed as LinearLayout, so the class of the view at
   * pending_bar matters for bind to succeed.
   */
  @NonNull
  public final LinearLayout pendingBar;

  @NonNull
  public final View pendingButtons;

  @NonNull
  public final View pendingTitle;

  @NonNull
  public final LinearLayout processBar;

  /**
   * RecyclerView found under process_recycler_view; as with the other lists here, bind attaches no
   * adapter.
   */
  @NonNull
  public final RecyclerView processRecyclerView;

  /**
   * Plain View, accepted regardless of its actual class.
   */
  @NonNull
  public final View processSelector;

  /**
   * Declared as the platform android.widget.Switch, so the view at process_switch must be that
   * class or extend it.
   */
  @NonNull
  public final Switch processSwitch;

  @NonNull
  public final TextView q;

  @NonNull
  public final TextView r;

  /**
   * Its resource id is refreshBtn in camel case, unlike the snake_case ids around it, so searching
   * the layout for refresh_btn will not find it.
   */
  @NonNull
  public final Button refreshBtn;

  /**
   * Button found at retry_btn; bind attaches no click handler to it.
   */
  @NonNull
  public final Button retryBtn;

  @NonNull
  public final View rightEmptyView;

  @NonNull
  public final View rightListView;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final View rightPanelOption;

  @NonNull
  public final TextView s;

  /**
   * Typed as EditText, so the view at search_et must be an EditText or a subclass; bind attaches
   * no text listener.
   */
  @NonNull
  public final EditText searchEt;

  @NonNull
  public final View secondTab;

  @NonNull
  public final View seventhTab;

  @NonNull
  public final View singleEmptyView;

  @NonNull
  public final View singleListView;

  @NonNull
  public final View sixthTab;

  /**
   * Required LinearLayout at split_panel_layout; bind checks its presence but not its children.
   */
  @NonNull
  public final LinearLayout splitPanelLayout;

  /**
   * TextView found at station_name_tv; bind sets no text on it.
   */
  @NonNull
  public final TextView stationNameTv;

  /**
   * One of six status_*_ll LinearLayouts, each looked up the same way and each required for bind
   * to succeed.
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
   * storePageLeftLl and storePageRightLl are looked up one after the other, so if both are absent
   * only the left one is reported.
   */
  @NonNull
  public final LinearLayout storePageLeftLl;

  @NonNull
  public final LinearLayout storePageRightLl;

  /**
   * RecyclerView found at store_rv with no adapter attached by bind.
   */
  @NonNull
  public final RecyclerView storeRv;

  @NonNull
  public final TextView t;

  /**
   * takeOutPageLeftLl and takeOutPageRightLl follow the same left-then-right lookup order as the
   * store_page pair.
   */
  @NonNull
  public final LinearLayout takeOutPageLeftLl;

  @NonNull
  public final LinearLayout takeOutPageRightLl;

  /**
   * RecyclerView found at take_out_rv with no adapter attached by bind.
   */
  @NonNull
  public final RecyclerView takeOutRv;

  @NonNull
  public final View thirdTab;

  /**
   * TextView found at tv_receipt_log_title, the one id here that starts with its view-type prefix
   * rather than ending with it.
   */
  @NonNull
  public final TextView tvReceiptLogTitle;

  @NonNull
  public final View u;

  @NonNull
  public final View v;

  @NonNull
  public final TextView y;

  @NonNull
  public final TextView z;

  /**
   * Private, and the argument order matches the call in bind one for one, so adding or removing a
   * view means changing the field list, this signature and that call together.
   */
  private ActivityMainFoodV2Binding(@NonNull LinearLayout rootView, @NonNull TextView A,
      @NonNull TextView C, @NonNull TextView D, @NonNull TextView E, @NonNull TextView F,
      @NonNull TextView G, @NonNull TextView H, @NonNull RecyclerView L, @NonNull RecyclerView P,
      @NonNull TextView allDishTv, @NonNull TextView c, @NonNull LinearLayout contentLayout,
      @NonNull TextView d, @NonNull TextView e, @NonNull View eighthTab, @NonNull View fifthTab,
      @NonNull LinearLayout filterLayout, @NonNull LinearLayout finishBar,
      @NonNull View finishButtons, @NonNull View finishFilter, @NonNull LinearLayout finishLayout,
      @NonNull View finishTitle, @NonNull View fourthTab, @NonNull LinearLayout fullPanelLayout,
      @NonNull RecyclerView fullPanelRv, @NonNull TextView g, @NonNull TextView h,
      @NonNull LinearLayout hostClientLayout, @NonNull TextView l, @NonNull View leftEmptyView,
      @NonNull View leftListView, @NonNull LinearLayout leftPanel, @NonNull View leftPanelOption,
      @NonNull TextView m, @NonNull LinearLayout mainLayout, @NonNull TextView n,
      @NonNull TextView p, @NonNull LinearLayout pendingBar, @NonNull View pendingButtons,
      @NonNull View pendingTitle, @NonNull LinearLayout processBar,
      @NonNull RecyclerView processRecyclerView, @NonNull View processSelector,
      @NonNull Switch processSwitch, @NonNull TextView q, @NonNull TextView r,
      @NonNull Button refreshBtn, @NonNull Button retryBtn, @NonNull View rightEmptyView,
      @NonNull View rightListView, @NonNull LinearLayout rightPanel, @NonNull View rightPanelOption,
      @NonNull TextView s, @NonNull EditText searchEt, @NonNull View secondTab,
      @NonNull View seventhTab, @NonNull View singleEmptyView, @NonNull View singleListView,
      @NonNull View sixthTab, @NonNull LinearLayout splitPanelLayout,
      @NonNull TextView stationNameTv, @NonNull LinearLayout statusAllLl,
      @NonNull LinearLayout statusChaoLl, @NonNull LinearLayout statusCuiLl,
      @NonNull LinearLayout statusDengLl, @NonNull LinearLayout statusJiaLl,
      @NonNull LinearLayout statusQiLl, @NonNull LinearLayout storePageLeftLl,
      @NonNull LinearLayout storePageRightLl, @NonNull RecyclerView storeRv, @NonNull TextView t,
      @NonNull LinearLayout takeOutPageLeftLl, @NonNull LinearLayout takeOutPageRightLl,
      @NonNull RecyclerView takeOutRv, @NonNull View thirdTab, @NonNull TextView tvReceiptLogTitle,
      @NonNull View u, @NonNull View v, @NonNull TextView y, @NonNull TextView z) {
    this.rootView = rootView;
    this.A = A;
    this.C = C;
    this.D = D;
    this.E = E;
    this.F = F;
    this.G = G;
    this.H = H;
    this.L = L;
    this.P = P;
    this.allDishTv = allDishTv;
    this.c = c;
    this.contentLayout = contentLayout;
    this.d = d;
    this.e = e;
    this.eighthTab = eighthTab;
    this.fifthTab = fifthTab;
    this.filterLayout = filterLayout;
    this.finishBar = finishBar;
    this.finishButtons = finishButtons;
    this.finishFilter = finishFilter;
    this.finishLayout = finishLayout;
    this.finishTitle = finishTitle;
    this.fourthTab = fourthTab;
    this.fullPanelLayout = fullPanelLayout;
    this.fullPanelRv = fullPanelRv;
    this.g = g;
    this.h = h;
    this.hostClientLayout = hostClientLayout;
    this.l = l;
    this.leftEmptyView = leftEmptyView;
    this.leftListView = leftListView;
    this.leftPanel = leftPanel;
    this.leftPanelOption = leftPanelOption;
    this.m = m;
    this.mainLayout = mainLayout;
    this.n = n;
    this.p = p;
    this.pendingBar = pendingBar;
    this.pendingButtons = pendingButtons;
    this.pendingTitle = pendingTitle;
    this.processBar = processBar;
    this.processRecyclerView = processRecyclerView;
    this.processSelector = processSelector;
    this.processSwitch = processSwitch;
    this.q = q;
    this.r = r;
    this.refreshBtn = refreshBtn;
    this.retryBtn = retryBtn;
    this.rightEmptyView = rightEmptyView;
    this.rightListView = rightListView;
    this.rightPanel = rightPanel;
    this.rightPanelOption = rightPanelOption;
    this.s = s;
    this.searchEt = searchEt;
    this.secondTab = secondTab;
    this.seventhTab = seventhTab;
    this.singleEmptyView = singleEmptyView;
    this.singleListView = singleListView;
    this.sixthTab = sixthTab;
    this.splitPanelLayout = splitPanelLayout;
    this.stationNameTv = stationNameTv;
    this.statusAllLl = statusAllLl;
    this.statusChaoLl = statusChaoLl;
    this.statusCuiLl = statusCuiLl;
    this.statusDengLl = statusDengLl;
    this.statusJiaLl = statusJiaLl;
    this.statusQiLl = statusQiLl;
    this.storePageLeftLl = storePageLeftLl;
    this.storePageRightLl = storePageRightLl;
    this.storeRv = storeRv;
    this.t = t;
    this.takeOutPageLeftLl = takeOutPageLeftLl;
    this.takeOutPageRightLl = takeOutPageRightLl;
    this.takeOutRv = takeOutRv;
    this.thirdTab = thirdTab;
    this.tvReceiptLogTitle = tvReceiptLogTitle;
    this.u = u;
    this.v = v;
    this.y = y;
    this.z = z;
  }

  /**
   * Returns the same LinearLayout that bind received, so attaching or measuring it affects the
   * very tree the fields point into.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the inflater cannot build LayoutParams from the root's XML layout_
   * attributes; whoever attaches the root has to supply them.
   */
  @NonNull
  public static ActivityMainFoodV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed only so the inflater can build LayoutParams for that parent type; attaching
   * is always false in the inflate call so that it returns the layout root, which bind needs,
   * rather than the parent.
   */
  @NonNull
  public static ActivityMainFoodV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main_food_v2, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView, and the
    // root is added before bind runs, so a missing view is reported after the root is already in
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the layout's LinearLayout root: each lookup searches only below rootView, and the root
   * is cast after the last lookup.
   */
  @NonNull
  public static ActivityMainFoodV2Binding bind(@NonNull View rootView) {
    // Always holds the id being searched for, so after a break it names exactly the first view
    // that was not found.
    int id;
    // The labelled block lets any failed lookup reach the error code after it with a single break;
    // it cannot end normally because its last statement is a return.
    missingId: {
      id = R.id.a;
      // findChildViewById searches rootView's descendants and returns null when nothing has this
      // id; the generic result is cast on assignment, so a view of the wrong class throws
      // ClassCastException rather than leading to the break.
      TextView A = ViewBindings.findChildViewById(rootView, id);
      if (A == null) {
        break missingId;
      }

      id = R.id.c;
      TextView C = ViewBindings.findChildViewById(rootView, id);
      if (C == null) {
        break missingId;
      }

      id = R.id.d;
      TextView D = ViewBindings.findChildViewById(rootView, id);
      if (D == null) {
        break missingId;
      }

      id = R.id.e;
      TextView E = ViewBindings.findChildViewById(rootView, id);
      if (E == null) {
        break missingId;
      }

      id = R.id.f;
      TextView F = ViewBindings.findChildViewById(rootView, id);
      if (F == null) {
        break missingId;
      }

      id = R.id.g;
      TextView G = ViewBindings.findChildViewById(rootView, id);
      if (G == null) {
        break missingId;
      }

      id = R.id.h;
      TextView H = ViewBindings.findChildViewById(rootView, id);
      if (H == null) {
        break missingId;
      }

      id = R.id.L;
      RecyclerView L = ViewBindings.findChildViewById(rootView, id);
      if (L == null) {
        break missingId;
      }

      id = R.id.P;
      RecyclerView P = ViewBindings.findChildViewById(rootView, id);
      if (P == null) {
        break missingId;
      }

      id = R.id.all_dish_tv;
      TextView allDishTv = ViewBindings.findChildViewById(rootView, id);
      if (allDishTv == null) {
        break missingId;
      }

      id = R.id.c;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.content_layout;
      // A view under content_layout that is not a LinearLayout fails with ClassCastException right
      // here, so the missing-id path is never reached for it.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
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

      id = R.id.eighth_tab;
      // Plain View lookups such as this one fail only when the id is absent.
      View eighthTab = ViewBindings.findChildViewById(rootView, id);
      if (eighthTab == null) {
        break missingId;
      }

      id = R.id.fifth_tab;
      View fifthTab = ViewBindings.findChildViewById(rootView, id);
      if (fifthTab == null) {
        break missingId;
      }

      id = R.id.filter_layout;
      LinearLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.finish_bar;
      LinearLayout finishBar = ViewBindings.findChildViewById(rootView, id);
      if (finishBar == null) {
        break missingId;
      }

      id = R.id.finish_buttons;
      View finishButtons = ViewBindings.findChildViewById(rootView, id);
      if (finishButtons == null) {
        break missingId;
      }

      id = R.id.finish_filter;
      View finishFilter = ViewBindings.findChildViewById(rootView, id);
      if (finishFilter == null) {
        break missingId;
      }

      id = R.id.finish_layout;
      // Example: with finish_layout absent and every earlier id present, id equals
      // R.id.finish_layout at this break, and the thrown message ends with id/finish_layout.
      LinearLayout finishLayout = ViewBindings.findChildViewById(rootView, id);
      if (finishLayout == null) {
        break missingId;
      }

      id = R.id.finish_title;
      View finishTitle = ViewBindings.findChildViewById(rootView, id);
      if (finishTitle == null) {
        break missingId;
      }

      id = R.id.fourth_tab;
      View fourthTab = ViewBindings.findChildViewById(rootView, id);
      if (fourthTab == null) {
        break missingId;
      }

      id = R.id.full_panel_layout;
      LinearLayout fullPanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullPanelLayout == null) {
        break missingId;
      }

      id = R.id.full_panel_rv;
      // Typed RecyclerView lookup; both absence and a different view class stop bind here.
      RecyclerView fullPanelRv = ViewBindings.findChildViewById(rootView, id);
      if (fullPanelRv == null) {
        break missingId;
      }

      id = R.id.g;
      TextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.h;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.host_client_layout;
      LinearLayout hostClientLayout = ViewBindings.findChildViewById(rootView, id);
      if (hostClientLayout == null) {
        break missingId;
      }

      id = R.id.l;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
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

      id = R.id.left_panel;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.left_panel_option;
      // Stored as plain View, so its class is not checked.
      View leftPanelOption = ViewBindings.findChildViewById(rootView, id);
      if (leftPanelOption == null) {
        break missingId;
      }

      id = R.id.m;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.n;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      id = R.id.p;
      TextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.pending_bar;
      LinearLayout pendingBar = ViewBindings.findChildViewById(rootView, id);
      if (pendingBar == null) {
        break missingId;
      }

      id = R.id.pending_buttons;
      View pendingButtons = ViewBindings.findChildViewById(rootView, id);
      if (pendingButtons == null) {
        break missingId;
      }

      id = R.id.pending_title;
      View pendingTitle = ViewBindings.findChildViewById(rootView, id);
      if (pendingTitle == null) {
        break missingId;
      }

      id = R.id.process_bar;
      LinearLayout processBar = ViewBindings.findChildViewById(rootView, id);
      if (processBar == null) {
        break missingId;
      }

      id = R.id.process_recycler_view;
      RecyclerView processRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (processRecyclerView == null) {
        break missingId;
      }

      id = R.id.process_selector;
      View processSelector = ViewBindings.findChildViewById(rootView, id);
      if (processSelector == null) {
        break missingId;
      }

      id = R.id.process_switch;
      // The cast to android.widget.Switch happens on this assignment, so a present view of another
      // class throws ClassCastException rather than breaking.
      Switch processSwitch = ViewBindings.findChildViewById(rootView, id);
      if (processSwitch == null) {
        break missingId;
      }

      id = R.id.q;
      TextView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.r;
      TextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.refreshBtn;
      // Uses the camel-case constant R.id.refreshBtn, so its name in the error message is
      // refreshBtn.
      Button refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      Button retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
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

      id = R.id.right_panel;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.right_panel_option;
      View rightPanelOption = ViewBindings.findChildViewById(rootView, id);
      if (rightPanelOption == null) {
        break missingId;
      }

      id = R.id.s;
      TextView s = ViewBindings.findChildViewById(rootView, id);
      if (s == null) {
        break missingId;
      }

      id = R.id.search_et;
      // A view under search_et that is not an EditText throws ClassCastException at this
      // assignment.
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.second_tab;
      View secondTab = ViewBindings.findChildViewById(rootView, id);
      if (secondTab == null) {
        break missingId;
      }

      id = R.id.seventh_tab;
      View seventhTab = ViewBindings.findChildViewById(rootView, id);
      if (seventhTab == null) {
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

      id = R.id.sixth_tab;
      View sixthTab = ViewBindings.findChildViewById(rootView, id);
      if (sixthTab == null) {
        break missingId;
      }

      id = R.id.split_panel_layout;
      LinearLayout splitPanelLayout = ViewBindings.findChildViewById(rootView, id);
      if (splitPanelLayout == null) {
        break missingId;
      }

      id = R.id.station_name_tv;
      TextView stationNameTv = ViewBindings.findChildViewById(rootView, id);
      if (stationNameTv == null) {
        break missingId;
      }

      id = R.id.status_all_ll;
      // The six status_*_ll lookups run in a row from here, so if several are absent only the
      // first in this order is reported.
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

      id = R.id.t;
      TextView t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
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

      id = R.id.take_out_rv;
      // Like the store_rv lookup, this one only checks presence and class; it attaches no adapter.
      RecyclerView takeOutRv = ViewBindings.findChildViewById(rootView, id);
      if (takeOutRv == null) {
        break missingId;
      }

      id = R.id.third_tab;
      View thirdTab = ViewBindings.findChildViewById(rootView, id);
      if (thirdTab == null) {
        break missingId;
      }

      id = R.id.tv_receipt_log_title;
      TextView tvReceiptLogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptLogTitle == null) {
        break missingId;
      }

      id = R.id.u;
      View u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.v;
      View v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      id = R.id.y;
      TextView y = ViewBindings.findChildViewById(rootView, id);
      if (y == null) {
        break missingId;
      }

      id = R.id.z;
      // Last check; reaching the return below means every lookup above found a view.
      TextView z = ViewBindings.findChildViewById(rootView, id);
      if (z == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups pass, so a root of another class
      // throws ClassCastException here rather than the missing-view error.
      return new ActivityMainFoodV2Binding((LinearLayout) rootView, A, C, D, E, F, G, H, L, P,
          allDishTv, c, contentLayout, d, e, eighthTab, fifthTab, filterLayout, finishBar,
          finishButtons, finishFilter, finishLayout, finishTitle, fourthTab, fullPanelLayout,
          fullPanelRv, g, h, hostClientLayout, l, leftEmptyView, leftListView, leftPanel,
          leftPanelOption, m, mainLayout, n, p, pendingBar, pendingButtons, pendingTitle,
          processBar, processRecyclerView, processSelector, processSwitch, q, r, refreshBtn,
          retryBtn, rightEmptyView, rightListView, rightPanel, rightPanelOption, s, searchEt,
          secondTab, seventhTab, singleEmptyView, singleListView, sixthTab, splitPanelLayout,
          stationNameTv, statusAllLl, statusChaoLl, statusCuiLl, statusDengLl, statusJiaLl,
          statusQiLl, storePageLeftLl, storePageRightLl, storeRv, t, takeOutPageLeftLl,
          takeOutPageRightLl, takeOutRv, thirdTab, tvReceiptLogTitle, u, v, y, z);
    }
    // getResourceName turns the numeric id left by the break into its package:type/entry name for
    // a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing inside bind with the view's name means a layout lacking a required id is caught
    // before any field is used, rather than later as a null reference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
