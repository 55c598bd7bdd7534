/*
 * Holds daily statement figures as a two-level tree. Each StaticsData group has a type, a name and
 * a list of SubTypeStaticsData rows, and each row has an amount and a count. Groups implement
 * TreeNode, so tree code can walk from a group to its rows.
 */
package cn.valririo.www.vo;

import tree.TreeNode;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DailyStatementResponse implements Serializable {


    private List<StaticsData> staticsData;

    public List<StaticsData> getStaticsData() {
        return staticsData;
    }

    public void setStaticsData(List<StaticsData> staticsData) {
        this.staticsData = staticsData;
    }


    public static class StaticsData implements Serializable , TreeNode<SubTypeStaticsData> {

        private int type;

        private String name;

        private List<SubTypeStaticsData> subTypeStatisticData;

        /**
         * Returns a fresh empty list when no rows are set, so callers never get null. Anything
         * added to that fresh list is not kept.
         */
        @Override
        public List<SubTypeStaticsData> getChildList() {
            return subTypeStatisticData == null ? new ArrayList<>() : subTypeStatisticData;
        }

        public String getName() {
            return name;
        }

        public List<SubTypeStaticsData> getSubTypeStatisticData() {
            return subTypeStatisticData;
        }

        public int getType() {
            return type;
        }

        /**
         * Every group starts expanded.
         */
        @Override
        public boolean isInitiallyExpanded() {
            return true;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSubTypeStatisticData(List<SubTypeStaticsData> subTypeStatisticData) {
            this.subTypeStatisticData = subTypeStatisticData;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Leaf rows do not implement TreeNode, so the tree ends here. amount may be null, while
     * numbers defaults to 0.
     */
    public static class SubTypeStaticsData implements Serializable{

        private int type;

        private String name;

        private BigDecimal amount;

        private int numbers;

        public BigDecimal getAmount() {
            return amount;
        }

        public String getName() {
            return name;
        }

        public int getNumbers() {
            return numbers;
        }

        public int getType() {
            return type;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumbers(int numbers) {
            this.numbers = numbers;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
