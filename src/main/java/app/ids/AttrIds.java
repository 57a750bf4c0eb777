/*
 * Publishes a fixed table of named int identifiers as public static final fields, with no methods
 * and no instance state, so the only way to use it is to read a field. Two declaration styles sit
 * side by side: fields with a literal initializer are compile-time constants, while blank finals
 * get their value in the static block when the class is initialized. Read in declaration order,
 * the values rise strictly from 2130968577 to 2130969813, often by one but with gaps, and they
 * follow the names sorted case-sensitively by character code.
 */
package app.ids;

/**
 * Marked final so it cannot be subclassed. With no declared constructor, Java adds a public
 * no-argument one, yet an instance would hold nothing, since every field here is static.
 */
public final class AttrIds {

    /**
     * Lowest value in the table. The ordering is by character code, so the capitalized names here
     * and on the next line come before every lowercase name. This field and the next two hold the
     * consecutive values 2130968577, 2130968578 and 2130968579, even though the middle one is
     * assigned in the static block rather than here.
     */
    public static final int OPListViewStyle = 2130968577;
    /**
     * Blank final. Java's definite-assignment rule makes the static block assign it exactly once,
     * so leaving out that assignment or adding a second one fails to compile. Because it has no
     * constant initializer, it is not a constant expression. It therefore cannot be used as a
     * switch case label or an annotation value, and every read goes through the field at run time.
     */
    public static final int SmoothRoundStyle;
    /**
     * Constant variable. The compiler copies 2130968579 into any class that reads it, so a changed
     * value here reaches those classes only once they are recompiled. The blank finals, by
     * contrast, are read at run time.
     */
    public static final int actionBarDivider = 2130968579;
    public static final int actionBarItemBackground = 2130968580;
    /**
     * This field and the next are assigned in the static block, to 2130968581 and 2130968582. They
     * fill the slots between actionBarItemBackground at 2130968580 and actionBarSplitStyle at
     * 2130968583, so the two declaration styles are interleaved rather than split into separate
     * number ranges.
     */
    public static final int actionBarPopupTheme;
    public static final int actionBarSize;
    public static final int actionBarSplitStyle = 2130968583;
    /**
     * The run continues with 2130968583 and 2130968584 (from the static block), then 2130968585 on
     * the next line. Sorting by character code puts TabBarStyle, TabStyle and TabTextStyle in that
     * order, because 'B' comes before 'S', which comes before 'T'.
     */
    public static final int actionBarStyle;
    public static final int actionBarTabBarStyle = 2130968585;
    public static final int actionBarTabStyle;
    public static final int actionBarTabTextStyle;
    public static final int actionBarTheme;
    public static final int actionBarWidgetTheme;
    public static final int actionButtonStyle = 2130968590;
    public static final int actionDropDownStyle;
    public static final int actionLayout = 2130968592;
    public static final int actionMenuTextAppearance = 2130968593;
    public static final int actionMenuTextColor = 2130968594;
    /**
     * From here the action mode fields run unbroken from 2130968595 to 2130968607. Two of them,
     * actionModePopupWindowStyle (2130968602) and actionModeStyle (2130968606), are supplied by
     * the static block.
     */
    public static final int actionModeBackground = 2130968595;
    public static final int actionModeCloseButtonStyle = 2130968596;
    public static final int actionModeCloseDrawable = 2130968597;
    public static final int actionModeCopyDrawable = 2130968598;
    public static final int actionModeCutDrawable = 2130968599;
    public static final int actionModeFindDrawable = 2130968600;
    public static final int actionModePasteDrawable = 2130968601;
    public static final int actionModePopupWindowStyle;
    public static final int actionModeSelectAllDrawable = 2130968603;
    public static final int actionModeShareDrawable = 2130968604;
    public static final int actionModeSplitBackground = 2130968605;
    public static final int actionModeStyle;
    public static final int actionModeWebSearchDrawable = 2130968607;
    public static final int actionOverflowButtonStyle;
    public static final int actionOverflowMenuStyle;
    /**
     * Gap: actionProviderClass is 2130968610 and actionViewClass is 2130968612, and no field here
     * holds 2130968611. An identifier therefore cannot be found by adding an offset to a
     * neighbour's value; it has to be read by name.
     */
    public static final int actionProviderClass = 2130968610;
    public static final int actionViewClass = 2130968612;
    /**
     * Wider gaps follow, 2130968612 to 2130968617 and then to 2130968619, so the numbering
     * increases but is sparse.
     */
    public static final int activityChooserViewStyle = 2130968617;
    public static final int alertDialogButtonGroupStyle = 2130968619;
    public static final int alertDialogCenterButtons = 2130968620;
    public static final int alertDialogStyle;
    public static final int alertDialogTheme;
    public static final int allowStacking = 2130968626;
    /**
     * A name that is a prefix of another sorts first, so alpha (2130968627) precedes
     * alphaControlNormal (2130968628). That field in turn precedes alphabeticModifiers
     * (2130968629), because 'C' has a lower character code than 'b'.
     */
    public static final int alpha = 2130968627;
    public static final int alphaControlNormal = 2130968628;
    public static final int alphabeticModifiers = 2130968629;
    public static final int arrowHeadLength = 2130968639;
    public static final int arrowShaftLength = 2130968640;
    public static final int autoCompleteTextViewStyle;
    /**
     * The five autoSize fields hold the consecutive values 2130968646 through 2130968650.
     */
    public static final int autoSizeMaxTextSize = 2130968646;
    public static final int autoSizeMinTextSize = 2130968647;
    public static final int autoSizePresetSizes = 2130968648;
    public static final int autoSizeStepGranularity = 2130968649;
    public static final int autoSizeTextType = 2130968650;
    /**
     * background is 2130968652 and backgroundSplit jumps to 2130968658, so neighbouring names can
     * be several values apart.
     */
    public static final int background = 2130968652;
    public static final int backgroundSplit = 2130968658;
    public static final int backgroundStacked = 2130968659;
    public static final int backgroundTint = 2130968660;
    public static final int backgroundTintMode = 2130968661;
    public static final int barLength = 2130968667;
    public static final int borderlessButtonStyle = 2130968685;
    public static final int buttonBarButtonStyle = 2130968708;
    public static final int buttonBarNegativeButtonStyle = 2130968709;
    public static final int buttonBarNeutralButtonStyle = 2130968710;
    public static final int buttonBarPositiveButtonStyle = 2130968711;
    public static final int buttonBarStyle = 2130968712;
    public static final int buttonCompat = 2130968713;
    public static final int buttonIconDimen = 2130968714;
    public static final int buttonPanelSideLayout = 2130968715;
    public static final int buttonStyle;
    public static final int buttonStyleSmall = 2130968718;
    public static final int buttonTint = 2130968719;
    public static final int buttonTintMode = 2130968720;
    public static final int checkboxDisableColor = 2130968740;
    public static final int checkboxStyle;
    public static final int checkedTextViewStyle = 2130968749;
    public static final int closeIcon = 2130968779;
    public static final int closeItemLayout = 2130968786;
    public static final int collapseContentDescription = 2130968787;
    public static final int collapseIcon = 2130968788;
    public static final int color = 2130968796;
    /**
     * colorAccent gets 2130968797 from the static block, between color (2130968796) and
     * colorActionBarControlNormal (2130968798). Like every blank final, it holds Java's default 0
     * until that block runs, so a read during a circular class initialization would see 0 instead.
     */
    public static final int colorAccent;
    public static final int colorActionBarControlNormal = 2130968798;
    public static final int colorBackgroundFloating = 2130968799;
    /**
     * The four fields from colorButtonNormal to colorControlNormal take 2130968800 through
     * 2130968803 from the static block. colorError then continues the run at 2130968804 with a
     * literal initializer.
     */
    public static final int colorButtonNormal;
    public static final int colorControlActivated;
    public static final int colorControlHighlight;
    public static final int colorControlNormal;
    public static final int colorError = 2130968804;
    public static final int colorPrimary;
    public static final int colorPrimaryDark = 2130968812;
    public static final int colorSwitchThumbNormal;
    public static final int commitIcon = 2130968820;
    public static final int contentDescription = 2130968845;
    public static final int contentInsetEnd = 2130968848;
    public static final int contentInsetEndWithActions = 2130968849;
    public static final int contentInsetLeft = 2130968850;
    public static final int contentInsetRight = 2130968851;
    public static final int contentInsetStart = 2130968852;
    public static final int contentInsetStartWithNavigation = 2130968853;
    public static final int controlBackground = 2130968861;
    public static final int cornerRadius = 2130968868;
    public static final int customNavigationLayout = 2130968889;
    public static final int defaultQueryHint = 2130968900;
    public static final int dialogCornerRadius = 2130968907;
    public static final int dialogPreferredPadding = 2130968913;
    /**
     * dialogTheme gets 2130968914 in the static block, directly after dialogPreferredPadding at
     * 2130968913. displayOptions then jumps to 2130968938.
     */
    public static final int dialogTheme;
    public static final int displayOptions = 2130968938;
    public static final int divider = 2130968940;
    public static final int dividerHorizontal = 2130968942;
    public static final int dividerPadding = 2130968943;
    public static final int dividerVertical = 2130968945;
    public static final int drawableBottomCompat = 2130968954;
    public static final int drawableEndCompat = 2130968955;
    public static final int drawableLeftCompat = 2130968956;
    public static final int drawableRightCompat = 2130968957;
    public static final int drawableSize = 2130968958;
    public static final int drawableStartCompat = 2130968959;
    public static final int drawableTint = 2130968960;
    public static final int drawableTintMode = 2130968961;
    public static final int drawableTopCompat = 2130968962;
    public static final int drawerArrowStyle = 2130968963;
    /**
     * Case decides the order here. dropDownListViewStyle (2130968964) precedes
     * dropdownListItemSelectedColor (2130968965) because 'D' (68) is lower than 'd' (100).
     */
    public static final int dropDownListViewStyle;
    public static final int dropdownListItemSelectedColor = 2130968965;
    public static final int dropdownListPreferredItemHeight = 2130968966;
    public static final int editTextBackground = 2130968969;
    public static final int editTextColor = 2130968970;
    public static final int editTextStyle;
    public static final int elevation = 2130968973;
    public static final int expandActivityOverflowButtonDrawable = 2130969003;
    public static final int firstBaselineToTopHeight = 2130969031;
    public static final int font = 2130969054;
    public static final int fontFamily = 2130969055;
    /**
     * The six font provider fields hold the consecutive values 2130969056 to 2130969061.
     */
    public static final int fontProviderAuthority = 2130969056;
    public static final int fontProviderCerts = 2130969057;
    public static final int fontProviderFetchStrategy = 2130969058;
    public static final int fontProviderFetchTimeout = 2130969059;
    public static final int fontProviderPackage = 2130969060;
    public static final int fontProviderQuery = 2130969061;
    public static final int fontStyle = 2130969062;
    public static final int fontVariationSettings = 2130969063;
    public static final int fontWeight = 2130969064;
    public static final int gapBetweenBars = 2130969068;
    public static final int goIcon = 2130969070;
    public static final int height = 2130969077;
    public static final int hideOnContentScroll = 2130969083;
    public static final int homeAsUpIndicator = 2130969092;
    public static final int homeLayout = 2130969093;
    public static final int icon = 2130969096;
    public static final int iconTint = 2130969103;
    /**
     * iconTintMode (2130969105) comes before iconifiedByDefault (2130969106) because uppercase 'T'
     * sorts before lowercase 'i'.
     */
    public static final int iconTintMode = 2130969105;
    public static final int iconifiedByDefault = 2130969106;
    public static final int imageButtonStyle;
    public static final int imageCheckboxStyle = 2130969111;
    public static final int indeterminate = 2130969116;
    public static final int indeterminateProgressStyle = 2130969117;
    public static final int initialActivityCount = 2130969122;
    public static final int interpolatorX = 2130969132;
    public static final int interpolatorY = 2130969133;
    public static final int interpolatorZ = 2130969134;
    /**
     * isLightTheme gets 2130969135 in the static block, directly after interpolatorZ at
     * 2130969134. itemPadding then jumps to 2130969148.
     */
    public static final int isLightTheme;
    public static final int itemPadding = 2130969148;
    public static final int lastBaselineToBottomHeight = 2130969172;
    public static final int layout = 2130969177;
    public static final int lineHeight = 2130969248;
    public static final int listChoiceBackgroundIndicator = 2130969250;
    public static final int listChoiceIndicatorMultipleAnimated = 2130969251;
    public static final int listChoiceIndicatorSingleAnimated = 2130969252;
    public static final int listDividerAlertDialog = 2130969253;
    public static final int listItemLayout = 2130969254;
    public static final int listLayout = 2130969255;
    public static final int listMenuViewStyle;
    public static final int listPopupWindowStyle;
    public static final int listPreferredItemHeight = 2130969258;
    public static final int listPreferredItemHeightLarge = 2130969259;
    public static final int listPreferredItemHeightSmall = 2130969260;
    public static final int listPreferredItemPaddingEnd = 2130969261;
    public static final int listPreferredItemPaddingLeft = 2130969262;
    public static final int listPreferredItemPaddingRight = 2130969263;
    public static final int listPreferredItemPaddingStart = 2130969264;
    public static final int logo = 2130969292;
    public static final int logoDescription = 2130969293;
    public static final int maxButtonHeight = 2130969329;
    public static final int measureWithLargestChild = 2130969336;
    public static final int menu = 2130969337;
    public static final int multiChoiceItemLayout = 2130969363;
    public static final int navigationContentDescription = 2130969364;
    public static final int navigationIcon = 2130969365;
    public static final int navigationMode = 2130969366;
    public static final int numericModifiers = 2130969373;
    /**
     * The 34 fields starting here share one name prefix and hold the unbroken run 2130969380 to
     * 2130969413. Each has a literal initializer, so all of them are compile-time constants that
     * are inlined wherever they are read.
     */
    public static final int onePlusActionBarTitleColor = 2130969380;
    public static final int onePlusAppbarBgColor = 2130969381;
    public static final int onePlusBgColor = 2130969382;
    public static final int onePlusBgColorCard = 2130969383;
    public static final int onePlusBgColorControl = 2130969384;
    public static final int onePlusBgColorOverride = 2130969385;
    public static final int onePlusBgColorPopup = 2130969386;
    public static final int onePlusBgColorSelected = 2130969387;
    public static final int onePlusBgColorToast = 2130969388;
    public static final int onePlusBgColorWeaken = 2130969389;
    public static final int onePlusButtonDisableColor = 2130969390;
    public static final int onePlusCardColorBorder = 2130969391;
    public static final int onePlusCheckBoxBgColor = 2130969392;
    public static final int onePlusCheckBoxCheckedColor = 2130969393;
    public static final int onePlusColorButtonNormal = 2130969394;
    public static final int onePlusDividerColor = 2130969395;
    public static final int onePlusEmptyTextTitleColor = 2130969396;
    public static final int onePlusIconCheckboxColorInactive = 2130969397;
    public static final int onePlusIconColorActive = 2130969398;
    public static final int onePlusIconColorDisable = 2130969399;
    public static final int onePlusIconColorInactive = 2130969400;
    public static final int onePlusLabelStrokeColor = 2130969401;
    public static final int onePlusPreferenceDividerColor = 2130969402;
    public static final int onePlusRippleColor = 2130969403;
    public static final int onePlusSearchBgColor = 2130969404;
    public static final int onePlusSearchStrokeBgColor = 2130969405;
    public static final int onePlusTabLayoutSelectedColor = 2130969406;
    public static final int onePlusTabLayoutUnSelectedColor = 2130969407;
    public static final int onePlusTabbarLineColorChecked = 2130969408;
    public static final int onePlusTabbarLineColorUnchecked = 2130969409;
    public static final int onePlusTextColorDisable = 2130969410;
    public static final int onePlusTextColorHint = 2130969411;
    public static final int onePlusTextColorPrimary = 2130969412;
    public static final int onePlusTextColorSecondary = 2130969413;
    public static final int overlapAnchor = 2130969424;
    public static final int paddingBottomNoButtons = 2130969426;
    public static final int paddingEnd = 2130969428;
    public static final int paddingStart = 2130969431;
    public static final int paddingTopNoTitle = 2130969432;
    public static final int panelBackground = 2130969433;
    /**
     * panelMenuListTheme is assigned 2130969434 in the static block, between panelBackground
     * (2130969433) and panelMenuListWidth (2130969435).
     */
    public static final int panelMenuListTheme;
    public static final int panelMenuListWidth = 2130969435;
    public static final int popupMenuStyle;
    public static final int popupTheme = 2130969461;
    public static final int popupWindowStyle = 2130969462;
    public static final int preserveIconSpacing = 2130969481;
    public static final int progressBarPadding = 2130969491;
    public static final int progressBarStyle = 2130969492;
    public static final int progressLayout = 2130969493;
    public static final int queryBackground = 2130969517;
    public static final int queryHint = 2130969518;
    public static final int radioButtonStyle = 2130969520;
    public static final int ratingBarStyle;
    public static final int ratingBarStyleIndicator = 2130969524;
    public static final int ratingBarStyleSmall = 2130969525;
    public static final int searchHintIcon = 2130969549;
    public static final int searchIcon = 2130969550;
    public static final int searchViewStyle;
    public static final int seekBarStyle;
    public static final int selectableItemBackground = 2130969561;
    public static final int selectableItemBackgroundBorderless = 2130969562;
    public static final int showAsAction = 2130969579;
    public static final int showDividers = 2130969580;
    public static final int showText = 2130969585;
    public static final int showTitle = 2130969586;
    public static final int singleChoiceItemLayout = 2130969588;
    public static final int spinBars = 2130969601;
    public static final int spinnerDropDownItemStyle = 2130969602;
    public static final int spinnerStyle;
    public static final int splitTrack = 2130969604;
    public static final int srcCompat = 2130969606;
    /**
     * state_above_anchor is 2130969614 and state_indeterminate gets 2130969618 from the static
     * block, so three values in between belong to no field here.
     */
    public static final int state_above_anchor = 2130969614;
    public static final int state_indeterminate;
    /**
     * subMenuArrow (2130969627) precedes submitBackground (2130969628) because 'M' sorts before
     * 'm'.
     */
    public static final int subMenuArrow = 2130969627;
    public static final int submitBackground = 2130969628;
    public static final int subtitle = 2130969629;
    public static final int subtitleTextAppearance = 2130969631;
    public static final int subtitleTextColor = 2130969632;
    public static final int subtitleTextStyle = 2130969633;
    public static final int suggestionRowLayout = 2130969637;
    public static final int switchMinWidth = 2130969642;
    public static final int switchPadding = 2130969643;
    public static final int switchStyle;
    public static final int switchTextAppearance = 2130969647;
    public static final int tabTextColorPrimary = 2130969676;
    public static final int tabTextColorSecondary = 2130969677;
    public static final int textAllCaps = 2130969685;
    public static final int textAppearanceLargePopupMenu = 2130969696;
    public static final int textAppearanceListItem = 2130969698;
    public static final int textAppearanceListItemSecondary = 2130969699;
    public static final int textAppearanceListItemSmall = 2130969700;
    public static final int textAppearancePopupMenuHeader = 2130969703;
    public static final int textAppearanceSearchResultSubtitle = 2130969704;
    public static final int textAppearanceSearchResultTitle = 2130969705;
    public static final int textAppearanceSmallPopupMenu = 2130969706;
    public static final int textColorAlertDialogListItem = 2130969710;
    public static final int textColorSearchUrl;
    public static final int textLocale = 2130969716;
    public static final int theme = 2130969719;
    public static final int thickness = 2130969720;
    public static final int threeState = 2130969721;
    public static final int thumbTextPadding = 2130969725;
    public static final int thumbTint = 2130969726;
    public static final int thumbTintMode = 2130969727;
    public static final int tickMark = 2130969729;
    public static final int tickMarkTint = 2130969730;
    public static final int tickMarkTintMode = 2130969731;
    public static final int tint = 2130969734;
    public static final int tintMode = 2130969736;
    public static final int title = 2130969737;
    /**
     * The titleMargin fields hold the consecutive values 2130969741 to 2130969746. The plural
     * titleMargins is a separate identifier, 2130969746, not an alias of titleMargin.
     */
    public static final int titleMargin = 2130969741;
    public static final int titleMarginBottom = 2130969742;
    public static final int titleMarginEnd = 2130969743;
    public static final int titleMarginStart = 2130969744;
    public static final int titleMarginTop = 2130969745;
    public static final int titleMargins = 2130969746;
    public static final int titleTextAppearance = 2130969748;
    public static final int titleTextColor = 2130969749;
    public static final int titleTextStyle = 2130969750;
    /**
     * toastStyle (2130969751), toolbarNavigationButtonStyle (2130969753) and toolbarStyle
     * (2130969754) all come from the static block. No field here holds 2130969752.
     */
    public static final int toastStyle;
    public static final int toolbarNavigationButtonStyle;
    public static final int toolbarStyle;
    public static final int tooltipForegroundColor = 2130969755;
    public static final int tooltipFrameBackground = 2130969756;
    public static final int tooltipText = 2130969757;
    public static final int track = 2130969764;
    public static final int trackTint = 2130969766;
    public static final int trackTintMode = 2130969767;
    public static final int ttcIndex = 2130969775;
    public static final int viewInflaterClass = 2130969792;
    public static final int voiceIcon = 2130969795;
    public static final int windowActionBar = 2130969804;
    public static final int windowActionBarOverlay = 2130969805;
    public static final int windowActionModeOverlay = 2130969806;
    /**
     * The window fields run without a gap from 2130969804 to 2130969813, ending at the table's
     * highest value.
     */
    public static final int windowFixedHeightMajor = 2130969807;
    public static final int windowFixedHeightMinor = 2130969808;
    public static final int windowFixedWidthMajor = 2130969809;
    public static final int windowFixedWidthMinor = 2130969810;
    public static final int windowMinWidthMajor = 2130969811;
    public static final int windowMinWidthMinor = 2130969812;
    public static final int windowNoTitle = 2130969813;

    static {
        SmoothRoundStyle = 2130968578;
        actionBarPopupTheme = 2130968581;
        actionBarSize = 2130968582;
        actionBarStyle = 2130968584;
        actionBarTabStyle = 2130968586;
        actionBarTabTextStyle = 2130968587;
        actionBarTheme = 2130968588;
        actionBarWidgetTheme = 2130968589;
        // actionDropDownStyle gets 2130968591, which slots between actionButtonStyle (2130968590)
        // and actionLayout (2130968592).
        actionDropDownStyle = 2130968591;
        actionModePopupWindowStyle = 2130968602;
        actionModeStyle = 2130968606;
        actionOverflowButtonStyle = 2130968608;
        actionOverflowMenuStyle = 2130968609;
        alertDialogStyle = 2130968621;
        alertDialogTheme = 2130968622;
        autoCompleteTextViewStyle = 2130968643;
        buttonStyle = 2130968717;
        checkboxStyle = 2130968741;
        colorAccent = 2130968797;
        colorButtonNormal = 2130968800;
        colorControlActivated = 2130968801;
        colorControlHighlight = 2130968802;
        colorControlNormal = 2130968803;
        colorPrimary = 2130968811;
        colorSwitchThumbNormal = 2130968819;
        dialogTheme = 2130968914;
        dropDownListViewStyle = 2130968964;
        editTextStyle = 2130968972;
        imageButtonStyle = 2130969110;
        isLightTheme = 2130969135;
        listMenuViewStyle = 2130969256;
        listPopupWindowStyle = 2130969257;
        panelMenuListTheme = 2130969434;
        popupMenuStyle = 2130969460;
        ratingBarStyle = 2130969523;
        searchViewStyle = 2130969551;
        seekBarStyle = 2130969555;
        spinnerStyle = 2130969603;
        state_indeterminate = 2130969618;
        switchStyle = 2130969646;
        textColorSearchUrl = 2130969712;
        toastStyle = 2130969751;
        toolbarNavigationButtonStyle = 2130969753;
        toolbarStyle = 2130969754;
    }
}
