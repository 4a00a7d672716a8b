/*
 * Groups int constants into public static arrays and holds nothing else. Within each array the
 * values rise strictly, with no repeats, and several values recur in more than one array at
 * different positions. The class is abstract and has only static members, so its fields are read
 * without an instance.
 */
package styleable;

public abstract class StyleableAttrs {

   /**
    * 24 values. final fixes only the array reference, so a write to any element would be seen by
    * every reader of the field and could break the ascending order the arrays keep.
    */
   public static final int[] actionBarAttrs = {
         16843039,
         16843040,
         16843840,
         2130903116,
         2130903141,
         2130903142,
         2130903143,
         2130903144,
         2130903145,
         2130903147,
         2130903148,
         2130903149,
         2130903150,
         2130903539,
         2130903720,
         2130903721,
         2130903722,
         2130903855,
         2130903857,
         2130903858,
         2130903862,
         2130903926,
         2130903934,
         2130903938
   };

   /**
    * Single-value arrays such as this one have only position 0.
    */
   public static final int[] actionBarTabAttrs = {
         2130903195
   };

   public static final int[] alertDialogAttrs = {
         16842804,
         16842901,
         16842904,
         16842923,
         16843039,
         16843087,
         16843237,
         2130903204,
         2130903205,
         2130903209,
         2130903210,
         2130903213,
         2130903214,
         2130903215,
         2130903217,
         2130903218,
         2130903219,
         2130903220,
         2130903221,
         2130903222,
         2130903223,
         2130903228,
         2130903229,
         2130903230,
         2130903232,
         2130903240,
         2130903241,
         2130903242,
         2130903243,
         2130903244,
         2130903245,
         2130903246,
         2130903442,
         2130903550,
         2130903564,
         2130903568,
         2130903910,
         2130903926,
         2130903934,
         2130903944,
         2130904086,
         2130904096
   };

   public static final int[] spinnerAttrs = {
         2130903236,
         2130903239
   };

   public static final int[] autoCompleteAttrs = {
         2130903237,
         2130903751,
         2130903925
   };

   public static final int[] buttonAttrs = {
         2130903139,
         2130903140
   };

   /**
    * Its only value equals buttonAttrs[0], 2130903139.
    */
   public static final int[] checkBoxAttrs = {
         2130903139
   };

   public static final int[] compoundButtonAttrs = {
         16843017,
         16843264,
         2130903536
   };

   public static final int[] drawerArrowAttrs = {
         2130903109,
         2130903110,
         2130903111,
         2130903112,
         2130903116
   };

   public static final int[] menuItemAttrs = {
         16843296,
         16843916,
         2130903418,
         2130903951,
         2130903952,
         2130903953,
         2130903954
   };

   public static final int[] panelMenuAttrs = {
         16842964,
         16843191,
         16843192,
         16843193,
         16843194,
         16843237,
         2130903116,
         2130903117,
         2130903352,
         2130903426,
         2130903563,
         2130903565,
         2130903566,
         2130903567,
         2130903569,
         2130903570,
         2130903910,
         2130903926,
         2130903934,
         2130903991,
         2130903992,
         2130904141
   };

   public static final int[] popupMenuAttrs = {
         16842766,
         2130903202,
         2130903924,
         2130903957
   };

   public static final int[] searchViewAttrs = {
         16843277,
         2130903116,
         2130903378,
         2130903379,
         2130903380,
         2130903381,
         2130903842,
         2130903899,
         2130904206,
         2130904207,
         2130904208
   };

   public static final int[] switchAttrs = {
         16843191,
         16843192,
         16843193,
         16843194,
         2130903589,
         2130903601,
         2130903602,
         2130903609,
         2130903610,
         2130903615
   };

   public static final int[] textAppearanceAttrs = {
         16843015,
         2130903176,
         2130903178,
         2130903180,
         2130903181,
         2130903185,
         2130903196,
         2130903211,
         2130903443,
         2130903450,
         2130904179
   };

   /**
    * Both values also appear in textAppearanceAttrs, at positions 5 and 10 there against 0 and 1
    * here, so a read by position must use the same array the values were fetched with.
    */
   public static final int[] toolbarAttrs = {
         2130903185,
         2130904179
   };

   /**
    * Its two values sit at positions 21 and 22 in actionBarAttrs and also appear in
    * alertDialogAttrs, panelMenuAttrs, cardAttrs, dialogAttrs and coordinatorAttrs.
    */
   public static final int[] viewStubAttrs = {
         2130903926,
         2130903934
   };

   public static final int[] windowAttrs = {
         16843958,
         16844159,
         2130903697
   };

   /**
    * Shares its last two values with windowAttrs, at the same positions 1 and 2; only position 0
    * differs.
    */
   public static final int[] tooltipAttrs = {
         16842804,
         16844159,
         2130903697
   };

   public static final int[] materialAttrs = {
         2130903716,
         2130903718,
         2130903836,
         2130904000,
         2130904127
   };

   /**
    * Its value is autoCompleteAttrs[1].
    */
   public static final int[] chipAttrs = {
         2130903751
   };

   public static final int[] swipeAttrs = {
         2130903146
   };

   /**
    * Ten values with a gap: 2130903352 is absent here, between 2130903351 and 2130903353, though
    * panelMenuAttrs holds it.
    */
   public static final int[] fontFamilyAttrs = {
         2130903347,
         2130903348,
         2130903349,
         2130903350,
         2130903351,
         2130903353,
         2130903354,
         2130903355,
         2130903356,
         2130903357
   };

   /**
    * The first five values match actionBarAttrs positions 0 to 4 in the same order.
    */
   public static final int[] cardAttrs = {
         16843039,
         16843040,
         16843840,
         2130903116,
         2130903141,
         2130903346,
         2130903926,
         2130903934
   };

   public static final int[] dialogAttrs = {
         16843039,
         2130903074,
         2130903090,
         2130903113,
         2130903116,
         2130903117,
         2130903426,
         2130903771,
         2130903926,
         2130903934
   };

   public static final int[] recyclerAttrs = {
         16842901,
         16842902,
         16842903,
         16842904,
         16842906,
         16842907,
         16843105,
         16843106,
         16843107,
         16843108,
         16843692,
         16844165,
         2130903522,
         2130903532,
         2130904046,
         2130904095
   };

   public static final int[] sliderAttrs = {
         2130904090
   };

   /**
    * The largest array, with 74 values. Because the entries are in ascending order, inserting one
    * moves every later position, so any code that reads by position must be changed in step.
    */
   public static final int[] coordinatorAttrs = {
         16842766,
         16842906,
         16843039,
         16843071,
         16843088,
         16843095,
         16843098,
         2130903159,
         2130903160,
         2130903161,
         2130903162,
         2130903163,
         2130903164,
         2130903165,
         2130903166,
         2130903167,
         2130903168,
         2130903169,
         2130903358,
         2130903359,
         2130903360,
         2130903361,
         2130903362,
         2130903363,
         2130903366,
         2130903367,
         2130903432,
         2130903433,
         2130903434,
         2130903435,
         2130903436,
         2130903437,
         2130903438,
         2130903439,
         2130903444,
         2130903445,
         2130903446,
         2130903447,
         2130903448,
         2130903449,
         2130903451,
         2130903452,
         2130903455,
         2130903545,
         2130903546,
         2130903547,
         2130903548,
         2130903554,
         2130903555,
         2130903556,
         2130903557,
         2130903866,
         2130903867,
         2130903868,
         2130903869,
         2130903870,
         2130903879,
         2130903880,
         2130903881,
         2130903888,
         2130903889,
         2130903890,
         2130903926,
         2130903934,
         2130903972,
         2130903973,
         2130903974,
         2130903975,
         2130903976,
         2130903977,
         2130903978,
         2130904004,
         2130904005,
         2130904006
   };

   public static final int[] imageAttrs = {
         16842804,
         2130903440,
         2130903441
   };
}
