package ru.rensavio.player;

/**
 * 
 * R.java — это автоматически сгенерированный файл, который содержит идентификаторы всех ресурсов 
 * вашего приложения (например, id экрана, строки текста, кнопки, макеты и т.д.).
 * 
 * Этот файл помогает Android находить и использовать эти ресурсы в коде, чтобы приложение работало правильно.
 */
public final class R {
  private R() {
  }

  public static final class array {
    public static int theme_entries = 2130903041;

    public static int theme_values = 2130903042;

    private array() {
    }
  }

  public static final class color {
    public static int accent = 2131099673;

    public static int background = 2131099678;

    public static int dislike_active = 2131099739;

    public static int like_active = 2131099754;

    public static int link_color = 2131099755;

    public static int primary = 2131100411;

    public static int primary_dark = 2131100412;

    public static int selector_sleep_chip_background = 2131100427;

    public static int selector_sleep_chip_text = 2131100428;

    public static int sleep_chip_background = 2131100429;

    public static int sleep_chip_background_active = 2131100430;

    public static int sleep_chip_stroke = 2131100431;

    public static int sleep_chip_text_active = 2131100432;

    public static int sleep_chip_text_default = 2131100433;

    public static int sleep_field_background = 2131100434;

    public static int surface = 2131100435;

    public static int text_primary = 2131100442;

    public static int text_secondary = 2131100443;

    public static int text_station = 2131100444;

    public static int text_station_name = 2131100445;

    private color() {
    }
  }

  public static final class drawable {
    public static int default_cover = 2131230850;

    public static int ic_dislike = 2131230945;

    public static int ic_dislike_active = 2131230946;

    public static int ic_launcher_background = 2131230948;

    public static int ic_launcher_foreground = 2131230949;

    public static int ic_like = 2131230950;

    public static int ic_like_active = 2131230951;

    public static int ic_menu = 2131230955;

    public static int ic_notification = 2131230960;

    private drawable() {
    }
  }

  public static final class id {
    public static int action_share = 2131361860;

    public static int adContainer = 2131361864;

    public static int btnCancel = 2131361894;

    public static int btnDelete = 2131361895;

    public static int btnDislike = 2131361896;

    public static int btnLike = 2131361897;

    public static int btnPlayPause = 2131361898;

    public static int btnShare = 2131361899;

    public static int btnStart = 2131361900;

    public static int btnVolume = 2131361901;

    public static int btnWidgetDislike = 2131361902;

    public static int btnWidgetLike = 2131361903;

    public static int btnWidgetPlayPause = 2131361904;

    public static int chip120 = 2131361921;

    public static int chip15 = 2131361922;

    public static int chip150 = 2131361923;

    public static int chip180 = 2131361924;

    public static int chip30 = 2131361925;

    public static int chip45 = 2131361926;

    public static int chip60 = 2131361927;

    public static int chip90 = 2131361928;

    public static int chipGroupPresets = 2131361929;

    public static int drawerLayout = 2131361983;

    public static int ivAlbumCover = 2131362103;

    public static int ivCover = 2131362104;

    public static int ivLogo = 2131362105;

    public static int llEmail = 2131362118;

    public static int llWebsite = 2131362119;

    public static int menuAbout = 2131362150;

    public static int menuFavorites = 2131362151;

    public static int menuHistory = 2131362152;

    public static int menuPremium = 2131362153;

    public static int menuSettings = 2131362154;

    public static int navView = 2131362189;

    public static int nav_about = 2131362190;

    public static int nav_favorites = 2131362191;

    public static int nav_history = 2131362192;

    public static int nav_premium = 2131362193;

    public static int nav_settings = 2131362194;

    public static int nav_sleep_timer = 2131362195;

    public static int progressBar = 2131362256;

    public static int recyclerView = 2131362262;

    public static int settings_container = 2131362298;

    public static int toolbar = 2131362379;

    public static int tvAlbum = 2131362391;

    public static int tvAppName = 2131362392;

    public static int tvArtist = 2131362393;

    public static int tvCopyright = 2131362394;

    public static int tvCurrentStatus = 2131362395;

    public static int tvCurrentTime = 2131362396;

    public static int tvDescription = 2131362397;

    public static int tvEmail = 2131362398;

    public static int tvError = 2131362399;

    public static int tvFeatures = 2131362400;

    public static int tvPremiumDescription = 2131362401;

    public static int tvSleepTimer = 2131362402;

    public static int tvStationName = 2131362403;

    public static int tvThanks = 2131362404;

    public static int tvTitle = 2131362405;

    public static int tvTotalTime = 2131362406;

    public static int tvTrackTitle = 2131362407;

    public static int tvVersion = 2131362408;

    public static int tvWebsite = 2131362409;

    public static int tvWidgetTrack = 2131362410;

    public static int widget_container = 2131362428;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_about = 2131558428;

    public static int activity_favorites = 2131558429;

    public static int activity_history = 2131558430;

    public static int activity_main = 2131558431;

    public static int activity_premium = 2131558432;

    public static int activity_settings = 2131558433;

    public static int activity_sleep_timer = 2131558434;

    public static int fragment_drawer_menu = 2131558462;

    public static int item_favorite_track = 2131558466;

    public static int item_history_track = 2131558467;

    public static int nav_header = 2131558519;

    public static int widget_radio = 2131558555;

    private layout() {
    }
  }

  public static final class menu {
    public static int drawer_menu = 2131689472;

    public static int main_menu = 2131689473;

    private menu() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131755008;

    public static int ic_launcher_foreground = 2131755009;

    public static int ic_launcher_round = 2131755010;

    private mipmap() {
    }
  }

  public static final class string {
    public static int about = 2131886107;

    public static int about_contacts_title = 2131886108;

    public static int about_copyright = 2131886109;

    public static int about_description = 2131886110;

    public static int about_email = 2131886111;

    public static int about_features = 2131886112;

    public static int about_features_title = 2131886113;

    public static int about_thanks = 2131886114;

    public static int about_version = 2131886115;

    public static int about_version_title = 2131886116;

    public static int about_website = 2131886117;

    public static int app_name = 2131886119;

    public static int dislike = 2131886141;

    public static int error_connection = 2131886143;

    public static int error_network = 2131886145;

    public static int export_history = 2131886200;

    public static int favorites = 2131886204;

    public static int history = 2131886206;

    public static int like = 2131886209;

    public static int menu = 2131886254;

    public static int no_cover = 2131886317;

    public static int no_track_info = 2131886318;

    public static int pause = 2131886325;

    public static int play = 2131886326;

    public static int premium = 2131886328;

    public static int reconnecting = 2131886329;

    public static int settings = 2131886334;

    public static int share_track = 2131886335;

    public static int sleep_timer = 2131886338;

    public static int sleep_timer_cancel_button = 2131886339;

    public static int sleep_timer_custom = 2131886340;

    public static int sleep_timer_custom_placeholder = 2131886341;

    public static int sleep_timer_error_value = 2131886342;

    public static int sleep_timer_hours_hint = 2131886343;

    public static int sleep_timer_minutes_hint = 2131886344;

    public static int sleep_timer_presets = 2131886345;

    public static int sleep_timer_start = 2131886346;

    public static int sleep_timer_status_off = 2131886347;

    public static int sleep_timer_status_on = 2131886348;

    public static int sleep_timer_title = 2131886349;

    public static int station_name = 2131886350;

    public static int theme_auto = 2131886353;

    public static int theme_dark = 2131886354;

    public static int theme_light = 2131886355;

    public static int theme_summary = 2131886356;

    public static int theme_title = 2131886357;

    public static int volume = 2131886360;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_RensaVio = 2131952208;

    public static int Theme_RensaVio_AppBarOverlay = 2131952209;

    public static int Theme_RensaVio_PopupOverlay = 2131952210;

    public static int Theme_RensaVio_smartphone = 2131952211;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082689;

    public static int preferences = 2132082690;

    public static int radio_widget_info = 2132082691;

    private xml() {
    }
  }
}
