/*
 * Stand-in for the io.eldavik.hover floating-menu library the reward SDK's pop uses (not in the tree
 * and not served; only its Content interface is in the tree): the menu a floating view shows: its sections, each with a tab icon, a content and a message.
 */
package io.eldavik.hover;

import android.view.View;

import java.util.List;

public abstract class HoverMenu {

    public abstract String getId();

    public abstract int getSectionCount();

    public abstract Section getSection(int index);

    public abstract Section getSection(SectionId sectionId);

    public abstract List<Section> getSections();

    public static class SectionId {

        private final String mId;

        public SectionId(String id) {
            mId = id;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SectionId && mId.equals(((SectionId) o).mId);
        }

        @Override
        public int hashCode() {
            return mId.hashCode();
        }
    }

    public static class Section {

        private final SectionId mId;

        private final View mTabView;

        private final Content mContent;

        private final View mMessageView;

        public Section(SectionId id, View tabView, Content content, View messageView) {
            mId = id;
            mTabView = tabView;
            mContent = content;
            mMessageView = messageView;
        }

        public SectionId getId() {
            return mId;
        }

        /**
         * The tab view as the type its menu made it (the pop's icons make an ImageButton).
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getTabView() {
            return (V) mTabView;
        }

        public Content getContent() {
            return mContent;
        }

        public View getMessageView() {
            return mMessageView;
        }
    }
}
