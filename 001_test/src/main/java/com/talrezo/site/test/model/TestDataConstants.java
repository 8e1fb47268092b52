/*
 * Collects the shared names of the test model as interface fields, which are all implicitly
 * public, static and final. These include keys for pages, sections and form properties in test
 * data, keys for project settings, resource paths built with File.separator, numeric defaults and
 * a few helper objects. The string keys carry no behavior of their own. The helper objects are
 * single instances shared by every user: the formatters, the placeholder regex, the tag list, the
 * prefix map and the window handle list. The nested TestDataType enum tags what a test data
 * reference points at.
 */
package com.talrezo.site.test.model;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Constants related to test data and recorded actions.
 */

public interface TestDataConstants {
    public static final String VMARGS_ENV = "env";
    public static final String VMARGS_ROOT_DIRECTORY = "rootDir";
    public static final String VMARGS_SERVER_URL = "serverUrl";
    public static final String VMARGS_PROJECT_NAME = "projectName";
    public static final String VMARGS_BROWSER = "browser";
    public static final String VMARGS_EXIT_ON_FIRST_ERROR = "exitOnFirstError";
    public static final String VMARGS_TO_TRANSITION = "toTransition";
    public static final String VMARGS_FROM_TRANSITION = "fromTransition";
    public static final String VMARGS_FROM_TESTCASE = "fromTestCase";
    public static final String VMARGS_TO_TESTCASE = "toTestCase";

    /**
     * The flag value "Y" differs from TRUE ("T") further down, so each flag string must be
     * compared against its own constant.
     */
    public static final String ERROR_FLAG_TRUE = "Y";

    /**
     * Several page names equal section names (productDetails, signin, registration,
     * productListing), and PAGE_SKU_SEARCH equals PROP_SEARCH, so a single map keyed by these
     * strings cannot tell such pairs apart.
     */
    public static final String PAGE_PRODUCT_DETAILS = "productDetails";
    public static final String PAGE_REGISTRATION = "registration";
    public static final String PAGE_PRODUCT_LISTING = "productListing";
    public static final String PAGE_SIGNIN = "signin";
    public static final String PAGE_CART_CHECKOUT = "checkout";
    public static final String PAGE_SHIPPING_ADDRESS = "shippingAddress";
    public static final String PAGE_PAYMENT = "payment";
    public static final String PAGE_ORDER_CONFIRMATION = "orderConfirmation";
    public static final String PAGE_MY_ORDERS = "myOrders";
    public static final String PAGE_MY_ACCOUNT = "myAccount";
    public static final String PAGE_SKU_SEARCH = "search";
    public static final String PAGE_CART = "cart";
    public static final String PAGE_EDIT_PROFILE = "editProfilePage";

    public static final String SECTION_HEADER = "header";
    public static final String SECTION_FOOTER = "footer";
    public static final String SECTION_PRODUCT_DETAILS = "productDetails";
    public static final String SECTION_SIGNIN = "signin";
    public static final String SECTION_SIGNUP = "signup";
    public static final String REGISTRATION_DETAILS = "registrationDetails";
    public static final String PAGE_CART_SECTION = "cartSection";
    public static final String PRODUCT_TO_BE_SEARCH = "searchProd";
    public static final String SECTION_REGISTRATION = "registration";
    public static final String SECTION_PRODUCT_LISTING = "productListing";
    public static final String SECTION_CART = "cart Page";
    public static final String SECTION_PRODUCT_DESCRIPTION = "productDescription";

    public static final String PROP_SIGNIN_USER_ID = "signInUserId";
    public static final String PROP_SIGNIN_PASSWORD = "signInPassword";
    public static final String PROP_SIGNIN_SUBMIT = "signInSubmit";
    public static final String PROP_SEARCH_SUBMIT = "searchSubmit";
    public static final String PROP_SEARCH = "search";
    public static final String PROP_GOTO_PRODUCT_DETIALS = "goToProductDetails";
    public static final String PROP_WELCOME_USER_NAME_IN_HEADER = "userNameInHeader";
    public static final String PROP_REGISTRATION_USER_ID = "registrationUserID";
    public static final String PROP_REGISTRATION_PASSWORD = "registrationPassword";
    public static final String PROP_CPF = "cpf";
    public static final String PROP_DOBMONTH = "dobMonth";
    public static final String PROP_DOBDAY = "dobDay";
    public static final String PROP_DOBYEAR = "dobYear";
    public static final String PROP_CEP = "cep";
    public static final String PROP_STREET_TYPE = "streetType";
    public static final String PROP_STREET_NAME = "streetName";
    public static final String PROP_STREET_NUM = "streetNum";

    public static final String PROP_FIRST_NAME = "firstName";
    public static final String PROP_LAST_NAME = "lastName";
    public static final String PROP_CONFIRM_PASSWORD = "confirmPassword";
    public static final String PROP_OPT_IN_EMAIL = "optInEmail";
    public static final String PROP_DOB = "dob";
    public static final String PROP_GENDER = "gender";
    public static final String PROP_EMAIL = "email";
    public static final String PROP_COUNTRY = "country";
    public static final String PROP_ZIPCODE = "zipCode";
    public static final String PROP_COMPANY = "company";
    public static final String PROP_RECIPIENT = "recipient";
    public static final String PROP_ADDRESS_LINE1 = "addressLine1";
    public static final String PROP_ADDRESS_LINE2 = "addressLine2";
    public static final String PROP_PHONENO = "phoneNo";
    public static final String PROP_MOBILENO = "mobileNo";
    public static final String PROP_CITY = "city";
    public static final String PROP_STATE = "state";

    public static final String PROP_SUBMIT_NEW_USER = "submitNewUserForm";

    public static final String PROP_LOGOUT_LINK = "logoutLink";
    public static final String PROP_LOGIN_LINK = "loginLink";

    // Product properties
    public static final String PROP_PRODUCT_ID = "productId";
    public static final String PROP_PRODUCT_NAME = "productName";
    public static final String PROP_PRODUCT_DESC = "productDesc";
    public static final String PROP_SKU_ID = "skuId";
    public static final String PROP_SKU_QUANTITY = "skuQuantity";
    public static final String PROP_SKU_COLOR = "skuColor";
    public static final String PROP_SKU_SIZE = "skuSize";
    public static final String PROP_SKU_SCENT = "skuScent";
    public static final String PROP_SKU_CURRENCY = "skuCurrency";
    public static final String PROP_SKU_PRICE = "skuPrice";
    public static final String PROP_SKU_BRAND = "skuBrand";
    public static final String PROP_SKU_SHORT_SUMMARY = "skuShortSummary";
    public static final String PROP_SKU_LIST_PRICE = "skuListPrice";
    public static final String PROP_SKU_PRICE_AMOUNT_SAVED = "skuPriceAmountSaved";
    public static final String PROP_SKU_OUT_OF_STOCK = "itemOutOfStock";
    public static final String PROP_ADD_CART_DATA = "addToCartData";
    public static final String PROP_BILLING_INFO = "billingInfo";
    public static final String PROP_SHIPPING_INFO = "shippingInfo";
    public static final String PROP_ADD_CART_BUTTON = "addToCartButton";

    // Payment properties
    public static final String PROP_PAYMENT_TYPE = "paymentType";
    public static final String PROP_CARD_TYPE = "cardType";
    public static final String PROP_CARD_NUMBER = "cardNumber";
    public static final String PROP_CARD_NAME = "cardName";
    public static final String PROP_CARD_EXPIRY = "cardExpiry";
    public static final String PROP_SECURITY_CODE = "cardSecurityCode";
    public static final String PROP_CARD_REDIO = "cardRedio";

    // Order properties
    public static final String PROP_ORDER_NUM = "orderNumber";
    public static final String PROP_ORDER_DATE = "orderDate";
    public static final String PROP_ORDER_TOTAL = "orderTotal";
    public static final String PROP_ORDER_STATUS = "orderStatus";

    // Shipping properties
    public static final String PROP_SHIPPING_METHOD = "shippingMethod";

    // MyAccount
    public static final String PROP_MY_ACCOUNT_UPDATE = "myAccountUpdate";

    // Cart related
    public static final String PROP_UPDATE_QUANTITY = "updateQuantity";
    public static final String PROP_REMOVE_ITEM_BUTTON = "removeItemButton";
    public static final String PROP_APPLY_PROMOTION_BUTTON = "applyPromotionData";
    public static final String PROP_CART_SIZE = "cartSize";

    /**
     * SUFFIX_XLS keeps the leading dot for appending to a name, while EXT_XLS and EXT_JSON omit
     * it; for example "TestData" + SUFFIX_XLS gives "TestData.xls".
     */
    public static final String SUFFIX_XLS = ".xls";

    public static final String EXT_XLS = "xls";

    public static final String EXT_JSON = "json";

    /**
     * This is a fixed '/' on every platform, unlike the DIR_ paths below, which use
     * File.separator.
     */
    public static final Character TEST_DATA_PATH_SEPARATOR = '/';
    
    public static final String PROP_URL = "url";

    public static final String PROP_META_ACTION_PARAMETER_1 = "actionParameter1";

    public static final String PROP_META_ACTION_PARAMETER_2 = "actionParameter2";

    public static final String PROP_META_ACTION_PARAMETER_3 = "actionParameter3";

    public static final String PROP_META_ACTION_PARAMETER_4 = "actionParameter4";

    public static final String PROP_META_ACTION_PARAMETER_5 = "actionParameter5";

    public static final String PROP_META_START_PAGE_NAME = "startPageName";

    public static final String PROP_META_FLOW_ID = "id";

    public static final String PROP_META_GOTO_URL = "gotoURL";

    public static final String PROP_USER_COLUMN_NAME_PREFIX = "userColumnNamePrefix";

    public static final String PROP_ACTION_CLASS_PACKAGES = "actionClassPackages";

    public static final String PROP_ENVIRONMENTS = "environments";

    public static final String PROP_DEFAULT_ENVIRONMENT = "defaultEnvironment";

    public static final String PROP_SITE_SPEC_FILE_NAME = "siteSpec";

    /**
     * A relative path, so java.io.File resolves it against the working directory unless something
     * is prefixed; it is "resources/" on Unix and "resources\" on Windows.
     */
    public static final String DIR_RESOURCES = "resources" + File.separator;

    /**
     * Unlike its siblings, this path has no trailing separator ("resources/data" on Unix), so
     * joining a file name to it needs one added, whereas DIR_PROPERTIES + name works directly.
     */
    public static final String DIR_DATA = DIR_RESOURCES + "data";

    public static final String DIR_PROPERTIES = DIR_RESOURCES + "properties" + File.separator;

    public static final String DIR_TEMPLATES = DIR_RESOURCES + "templates" + File.separator;

    public static final String DIR_FLOWS = DIR_RESOURCES + "flows" + File.separator;

    /**
     * Sits beside resources rather than inside it, unlike DIR_FLOW_EXECUTION_RESULTS, which nests
     * under resources.
     */
    public static final String DIR_LOGS = "logs" + File.separator;

    public static final String DIR_FLOW_EXECUTION_RESULTS = DIR_RESOURCES + "results" + File.separator;

    public static final String FILE_TEST_PROJECT_PROPERTIES = "TestProject.properties";

    public static final String FILE_TEST_DATA_TEMPLATE = "TestData.xls";

    public static final String FILE_TEST_FLOW_TEMPLATE = "TestFlow.xls";

    public static final String FILE_BOOTSTRAP_TEMPLATE = "TestFlowBootstrapTemplate.xls";

    public static final String PROP_NEW_BROWSER_PER_TEST = "newBrowserPerTest";

    public static final String PROP_TIMEOUT_ELEMENT_WAIT = "timeoutElementWait";

    public static final String PROP_TIMEOUT_PAGE_LOAD = "timeoutPageLoad";

    public static final String PROP_EXECUTION_SPEED = "executionSpeed";

    public static final String PROP_BROWSER_TYPE = "browserType";
    
    public static final String PROP_LOGGING_LEVEL = "loggingLevel";

    public static final int DEFAULT_TIMEOUT_ELEMENT_WAIT = 0;

    public static final int DEFAULT_TIMEOUT_PAGE_LOAD = 10;

    public static final int MAX_EXECUTION_SPEED = 10;

    /**
     * Equal to MAX_EXECUTION_SPEED (both 10), so the default is the top of the speed scale.
     */
    public static final int DEFAULT_EXECUTION_SPEED = 10;

    public static final String PROP_CLOSE_BROWSER_AT_THE_OF_FINAL_TEST = "closeBrowserAtTheEndOfFinalTest";

    public static final String PROP_WEB_SITE_URL = "webSiteUrl";

    public static final String PROP_SITE_NAME = "siteName";

    /**
     * These three keys share the dotted "siteSpecGenerator." prefix, unlike the flat camelCase
     * keys above.
     */
    public static final String PROP_SITE_SPEC_GENERATOR_ENVIRONMENT = "siteSpecGenerator.environment";

    public static final String PROP_SITE_SPEC_GENERATOR_CHARSET_NAME = "siteSpecGenerator.charsetName";

    public static final String PROP_SITE_SPEC_GENERATOR_URLS = "siteSpecGenerator.urls";

    public static final String LOGGING_TARGET_CONSOLE = "CONSOLE";

    public static final String LOGGING_TARGET_FILE = "FILE";

    /**
     * Orders by String.compareTo, which is case-sensitive by UTF-16 code unit, so "Zeta" sorts
     * before "alpha"; a null argument on either side throws NullPointerException.
     */
    public static final Comparator<String> STRING_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o1.compareTo(o2);
        }
    };

    /**
     * One shared formatter giving a four-digit year, two-digit month and two-digit day joined by
     * hyphens.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Pattern letter k counts hours 1 to 24, so a time just after midnight starts with 24;
     * otherwise 9:05:07 gives "090507", six digits with no separators.
     */
    public static final DateFormat timeFormat = new SimpleDateFormat("kkmmss");

    /**
     * Matches a placeholder between percent signs, split at a comma and optional spaces, so
     * "%orderNum, text%" gives "orderNum" and "text". Because .* is greedy, group 1 runs to the
     * last comma: "%a, b, c%" gives name "a, b" and type "c".
     */
    public static final Pattern testDataVariablePattern = Pattern.compile("%(.*), *(.*)%");

    /**
     * Group numbers into testDataVariablePattern; interface fields are implicitly final, so these
     * two cannot be reassigned even without the modifier.
     */
    public static int testDataVariablePattern_nameGroupIndex = 1;

    public static int testDataVariablePattern_typeGroupIndex = 2;
    
    public static final String PATH_CHROME_DRIVER_EXE = "PATH_CHROME_DRIVER_EXE";
    
    public static final String PATH_IE_DRIVER_EXE = "PATH_IE_DRIVER_EXE";
    
    /**
     * Double-brace initialization creates an anonymous ArrayList subclass; the list stays mutable
     * and is shared by every user of the constant.
     */
    public static final List<String> tags = new ArrayList<String>(){
        {
            add("input");
            add("a");
            add("div");
            add("select");
            add("img");
            add("button");
        }
    };

    /**
     * Keys mix tag names (a, select, img, button) with input type values (submit, password, text,
     * radio, checkbox). "input" and "div" from tags have no entry, so HashMap.get returns null for
     * them.
     */
    public static final Map<String, String> tagPrefixMap = new HashMap<String, String>(){
        {
            put("button", "btn");
            put("submit", "btn");
            put("password", "fld");
            put("text", "fld");
            put("radio", "rdb");
            put("checkbox", "chk");
            put("a", "lnk");
            put("select", "lst");
            put("img", "img");
        }
    };
    
    public static final String TEST_CASE_COMMENT_COLUMN = "Testcase";
    
    public static final String ARCHIVE_DIRECTORY_NAME = "Archives";
    
    public static final String MERGE_FILE_NAME = "merge";
    
    /**
     * Ten comma-separated column names with a space after each comma, so splitting on "," alone
     * keeps the leading spaces.
     */
    public static final String RESULT_HEADINGS = "flowID, test data sequence#, comment, start time, end time, browserType, siteUrl, result, failure point, failure reason";
    
    public static final String DATE_DIRECTORY = "dateDirectory";
    
    /**
     * Of the three pauses, SLEEP_VALIDATION_EXECUTION is the largest and
     * SLEEP_EXECUTION_TRANSITION the smallest.
     */
    public static final int SLEEP_EXECUTION = 3500;
    
    public static final int SLEEP_EXECUTION_TRANSITION = 2000;
    
    public static final int SLEEP_VALIDATION_EXECUTION = 6000;
    
    /**
     * Same value as TEST_CASE_COMMENT_COLUMN, "Testcase", so either constant matches the same
     * column.
     */
    public static final String TEST_CASE = "Testcase";
    
    public static final String DEFAULT_ROOT_DIR = "./";
    
    public static final String DELAY = "delay";
    
    public static final String HIGHLIGHT = "LIGHT";
    
    public static final String TRUE = "T";
    
    public static final String FALSE = "F";
    
    /**
     * A final reference to one mutable list shared by every user; nothing here clears it, so
     * entries stay until some caller removes them.
     */
    public static final List<String> WindowHandles = new ArrayList<String>();
    
    public static final String ParentWindow = null;
    
    public static final String DETECTION_BY_SIZE = "BySize";
    
    public static final String DETECTION_BY_VISIBILITY = "ByVisibility";

    /**
     * Test Data Type
     */
    public enum TestDataType {
        /**
         * TestDataOrSuiteRef assigns CONTROL when built from a TestControl, and TestDataSuite
         * always reports TEST_DATA_SUITE.
         */
        TEST_DATA, TEST_DATA_SUITE, CONTROL, NONE;
    }
}
