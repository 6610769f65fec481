package com.allavel.libs.undobar;

public final class R {
	public static final class color {
		public static final int button_background = 0x7f0f0018;
		public static final int button_background_pressed = 0x7f0f0019;
		public static final int button_text = 0x7f0f001c;
		public static final int divider = 0x7f0f003d;
		public static final int message_text = 0x7f0f006d;
	}
	public static final class dimen {
		public static final int button_corner_radius = 0x7f0b005a;
		public static final int button_drawable_padding = 0x7f0b005b;
		public static final int divider_margin = 0x7f0b007b;
		public static final int undo_bar_height = 0x7f0b0019;
		public static final int undo_bar_max_width = 0x7f0b00a6;
		public static final int undo_bar_outer_margin = 0x7f0b00a7;
		public static final int undo_bar_padding = 0x7f0b00a8;
	}
	public static final class drawable {
		public static final int background_left = 0x7f020051;
		public static final int background_right = 0x7f020052;
		public static final int button = 0x7f020094;
		public static final int button_background = 0x7f020374;
		public static final int button_focused = 0x7f020095;
		public static final int button_pressed = 0x7f020097;
		public static final int button_wrapper_background = 0x7f020375;
		public static final int ic_undo = 0x7f020256;
		public static final int message_background = 0x7f020376;
		public static final int root_background = 0x7f020377;
		public static final int toast_frame = 0x7f020347;
	}
	public static final class id {
		public static final int button = 0x7f10015c;
		public static final int message = 0x7f100098;
		public static final int undoBar = 0x7f100388;
	}
	public static final class layout {
		public static final int undo_bar = 0x7f0400d7;
	}
	public static final class string {
		public static final int undo = 0x7f0803b7;
	}
	public static final class style {
		public static final int ButtonWrapper = 0x7f0c00ba;
		public static final int Divider = 0x7f0c00c6;
		public static final int Message = 0x7f0c00cc;
		public static final int Root = 0x7f0c00d2;
		public static final int undobar_button = 0x7f0c0173;
	}
}
