package com.quaveza.birdsringtones;

public final class R {
    public static final class array {
        public static final int names=0x7f070000;
        public static final int titles=0x7f070001;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int bird1=0x7f020001;
        public static final int bird2=0x7f020002;
        public static final int bird3=0x7f020003;
        public static final int bird4=0x7f020004;
        public static final int bird6=0x7f020005;
        public static final int bird7=0x7f020006;
        public static final int blue=0x7f020007;
        public static final int cock=0x7f020008;
        public static final int crow=0x7f020009;
        public static final int cuckoo=0x7f02000a;
        public static final int hawk=0x7f02000b;
        public static final int heron=0x7f02000c;
        public static final int ic_launcher=0x7f02000d;
        public static final int owl=0x7f02000e;
        public static final int parrot=0x7f02000f;
        public static final int ping=0x7f020010;
        public static final int seagull=0x7f020011;
        public static final int sparrow=0x7f020012;
        public static final int woodpeker=0x7f020013;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0004;
        public static final int btn_set=0x7f0a0002;
        public static final int imageView=0x7f0a0000;
        public static final int lvSimple=0x7f0a0003;
        public static final int textView=0x7f0a0001;
    }
    public static final class layout {
        public static final int item=0x7f030000;
        public static final int main_birds_ringtones=0x7f030001;
    }
    public static final class menu {
        public static final int main_birds_ringtones=0x7f090000;
    }
    public static final class raw {
        public static final int bird2=0x7f040000;
        public static final int bird3=0x7f040001;
        public static final int bird4=0x7f040002;
        public static final int bird6=0x7f040003;
        public static final int bird7=0x7f040004;
        public static final int birds_in_forest=0x7f040005;
        public static final int bluejay=0x7f040006;
        public static final int chicken=0x7f040007;
        public static final int crow=0x7f040008;
        public static final int cuckoo=0x7f040009;
        public static final int hawk=0x7f04000a;
        public static final int heron=0x7f04000b;
        public static final int owl=0x7f04000c;
        public static final int parrot=0x7f04000d;
        public static final int pinguines=0x7f04000e;
        public static final int seagull=0x7f04000f;
        public static final int sparrows=0x7f040010;
        public static final int woodpecker=0x7f040011;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int set=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
