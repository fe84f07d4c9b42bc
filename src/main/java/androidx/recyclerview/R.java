package androidx.recyclerview;

//为 aapt 工具生成的一个仅包含常量的类。
public final class R {
    private R() {}

    // styleable属性
    public static final class styleable {
        private styleable() {}
        public static final int[] RecyclerView = {
                16842948, // android:orientation
                16842987, // android:clipToPadding
                16842993, // android:descendantFocusability
                R.attr.fastScrollEnabled, //开启快速滚动
                R.attr.fastScrollHorizontalThumbDrawable,//快速滚动水平拖拽drawable
                R.attr.fastScrollHorizontalTrackDrawable,//快速滚动水平轨道drawable
                R.attr.fastScrollVerticalThumbDrawable,//快速滚动垂直拖拽drawable
                R.attr.fastScrollVerticalTrackDrawable,//快速滚动垂直轨道drawable
                R.attr.layoutManager,//指定的layoutManager
                R.attr.reverseLayout,//反向布局
                R.attr.spanCount,//列数
                R.attr.stackFromEnd //堆积从尾部开始
        };

        //各属性在上面数组中的下标
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;
    }

    // 自定义的属性
    public static final class attr {
        private attr() {}
        public static final int fastScrollEnabled = 0x7f0401c0;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f0401c1;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f0401c2;
        public static final int fastScrollVerticalThumbDrawable = 0x7f0401c3;
        public static final int fastScrollVerticalTrackDrawable = 0x7f0401c4;
        public static final int layoutManager = 0x7f040258;
        public static final int spanCount = 0x7f040455;
        public static final int stackFromEnd = 0x7f040463;
        public static final int recyclerViewStyle = 0x7f0403fb;
        public static final int reverseLayout = 0x7f040400;
    }



    // 自定义的尺寸属性
    public static final class dimen {
        private dimen() {}
        public static final int fastscroll_default_thickness = 0x7f0700c6;
        public static final int fastscroll_margin = 0x7f0700c7;
        public static final int fastscroll_minimum_range = 0x7f0700c8;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700d5;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700d6;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700d7;
    }

    public static final class id {
        private id() {}
        public static final int item_touch_helper_previous_elevation = 0x7f0a0171;
    }
}
