package com.github.zalbevik.multisizetextview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}
        public static final int afterText = 0x7f040029;
        public static final int afterTextColor = 0x7f04002a;
        public static final int afterTextSize = 0x7f04002b;
        public static final int afterTextStyle = 0x7f04002c;
        public static final int beforeText = 0x7f04005e;
        public static final int beforeTextColor = 0x7f04005f;
        public static final int beforeTextSize = 0x7f040060;
        public static final int beforeTextStyle = 0x7f040061;
        public static final int centerText = 0x7f0400ab;
        public static final int centerTextColor = 0x7f0400ac;
        public static final int centerTextSize = 0x7f0400ad;
        public static final int centerTextStyle = 0x7f0400ae;
    }

    public static final class id {
        private id() {}
        public static final int bold = 0x7f0a0077;
        public static final int italic = 0x7f0a016c;
        public static final int normal = 0x7f0a01e7;
    }

    public static final class styleable{
        private styleable() {}
        public static final int[] MultiSizeTextView = {
                R.attr.afterText,
                R.attr.afterTextColor,
                R.attr.afterTextSize,
                R.attr.afterTextStyle,
                R.attr.beforeText,
                R.attr.beforeTextColor,
                R.attr.beforeTextSize,
                R.attr.beforeTextStyle,
                R.attr.centerText,
                R.attr.centerTextColor,
                R.attr.centerTextSize,
                R.attr.centerTextStyle
        };

        public static final int MultiSizeTextView_afterText = 0;
        public static final int MultiSizeTextView_afterTextColor = 1;
        public static final int MultiSizeTextView_afterTextSize = 2;
        public static final int MultiSizeTextView_afterTextStyle = 3;
        public static final int MultiSizeTextView_beforeText = 4;
        public static final int MultiSizeTextView_beforeTextColor = 5;
        public static final int MultiSizeTextView_beforeTextSize = 6;
        public static final int MultiSizeTextView_beforeTextStyle = 7;
        public static final int MultiSizeTextView_centerText = 8;
        public static final int MultiSizeTextView_centerTextColor = 9;
        public static final int MultiSizeTextView_centerTextSize = 10;
        public static final int MultiSizeTextView_centerTextStyle = 11;
    }
}
