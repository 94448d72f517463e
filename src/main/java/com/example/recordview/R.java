package com.example.recordview;

public final class R {
    public static final class attr {
        public static final int offset = 0x7f01005d;
        public static final int roundColor = 0x7f01005b;
        public static final int roundWidth = 0x7f01005c;
    }
    public static final class color {
        public static final int roundcolor_default = 0x7f0c007f;
        public static final int roundcolor_gr = 0x7f0c0080;
        public static final int roundcolor_lgr = 0x7f0c0081;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07000f;
        public static final int activity_vertical_margin = 0x7f070041;
    }
    public static final class drawable {
        public static final int ic_launcher = 0x7f020146;
        public static final int test = 0x7f0202d8;
    }
    public static final class id {
        public static final int action_settings = 0x7f0d0479;
    }
    public static final class layout {
        public static final int activity_main = 0x7f03003b;
    }
    public static final class menu {
        public static final int main = 0x7f0e0000;
    }
    public static final class string {
        public static final int action_settings = 0x7f060053;
        public static final int app_name = 0x7f060055;
        public static final int hello_world = 0x7f06009a;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080003;
        public static final int AppTheme = 0x7f08007b;
    }
    public static final class styleable {
        /** Attributes that can be used with a RecordView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td>{@link #RecordView_offset com.example.recordview:offset}</td><td></td></tr>
           <tr><td>{@link #RecordView_roundColor com.example.recordview:roundColor}</td><td></td></tr>
           <tr><td>{@link #RecordView_roundWidth com.example.recordview:roundWidth}</td><td></td></tr>
           </table>
           @see #RecordView_offset
           @see #RecordView_roundColor
           @see #RecordView_roundWidth
         */
        public static final int[] RecordView = {
            0x7f01005b, 0x7f01005c, 0x7f01005d
        };
        /**
          <p>This symbol is the offset where the {@link com.example.recordview.R.attr#offset}
          attribute's value can be found in the {@link #RecordView} array.

          @attr name com.example.recordview:offset
        */
        public static final int RecordView_offset = 2;
        /**
          <p>This symbol is the offset where the {@link com.example.recordview.R.attr#roundColor}
          attribute's value can be found in the {@link #RecordView} array.

          @attr name com.example.recordview:roundColor
        */
        public static final int RecordView_roundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.example.recordview.R.attr#roundWidth}
          attribute's value can be found in the {@link #RecordView} array.

          @attr name com.example.recordview:roundWidth
        */
        public static final int RecordView_roundWidth = 1;
    }
}
