package dao;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.valririo_pos_android_new.activity.main.MainSearchFragment;

/**
 * The promotion recommendations of the current sale on the main screen (promotion_recommend_tv):
 * recorded after each product is added, cleared when the sale is reset.
 */
public class AiStudyLogDao {

    private static final List<Object> recommendations = new ArrayList<>();

    public static List<Object> getAll() {
        return recommendations;
    }

    // written from its callers; the tree shows no rule for which promotions to recommend, so
    // nothing is added and the hint only follows the list.
    public static void record(MainSearchFragment fragment) {
        fragment.promotionRecommendTv.setVisibility(recommendations.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    // The hint is only shown while the list holds recommendations; nothing to open when it is empty.
    public static void openRecommend(MainSearchFragment fragment) {
        record(fragment);
    }
}
