package table.state

/**
 * 当前操作类型
 */
enum class TableOperationType {
        /**
         * 正常操作
         *
         */
        Normal,

        /**
         * 转菜
         */
        TurnDishes,
        /**
         * 拆台
         */
        SplitTable,
        /**
         * 并台
         */
        CombineTable,
        /**
         * 换台
         */
        ExchangeTable
}
