// Stand-in for SectionedRecyclerViewAdapter's
// io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters (refused by the registry): the
// layouts of a section's header and items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionParameters {
    final Integer headerResourceId;
    final int itemResourceId;

    private SectionParameters(Builder builder) {
        this.headerResourceId = builder.headerResourceId;
        this.itemResourceId = builder.itemResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only header and item layouts can be set here; the library's builder also takes footer,
     * loading, failed and empty layouts.
     */
    public static class Builder {
        private Integer headerResourceId;
        private int itemResourceId;

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
