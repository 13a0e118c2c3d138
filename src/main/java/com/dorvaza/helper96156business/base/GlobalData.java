/*
 * Gathers app-wide values as static fields: feature switches, Bundle, Intent and preference key
 * names, and string codes for service types, object and person types, card states and result
 * values. No logic runs here; other code reads these fields directly. Most fields are public
 * static but not final, so an assignment anywhere changes the value for the whole process. Codes
 * are compared as strings, so leading zeros count: "1" and "01" are different codes.
 */
package com.dorvaza.helper96156business.base;

import android.graphics.Bitmap;

public class GlobalData {
	public static boolean isHiddenTongcardInput = true;//是否隐藏手动输入同心卡输入框
	public static boolean isShowHttpResultCode = false;//是否显示错误代码
	public static boolean isFormalEnv = true;//正式环境：不弹出接口原始返回
	public static boolean isAddTangFang = true;//是否显示登记入户入口
	public static boolean isNewUpdataVersionAdrr = true;//是否使用新的版本升级接口
	/**
	 * SAFE_USER, SAFE_PWD and SAFE_KEY are plain mutable statics, so a value written into them at
	 * runtime is what every later reader sees until the process ends.
	 */
	public static String SAFE_USER = "android";
	public static String SAFE_PWD = "YOUR_SAFE_PWD";
	public static String SAFE_KEY = "";//动态密钥
	/**
	 * The '=' is part of the constant, so appending a key right after it yields a name=value pair
	 * such as token=abc with no extra separator.
	 */
	public static String SAFE_KEY_PARAM_NAME = "token=";
	public static String TEST_TAG = "testtag";
	/**
	 * Relation codes run "0" to "4" as strings, and they share values with other code sets here
	 * (QUERY_TYPE_RENYUAN and SEX_MAN are also "1"), so a bare value only means something together
	 * with the field it was read for.
	 */
	public static String RELATION_TYPE_PO = "0";
	public static String RELATION_TYPE_ZXQS = "1";
	public static String RELATION_TYPE_PXQS = "2";
	public static String RELATION_TYPE_BAOMU = "3";
    public static String RELATION_TYPE_QT = "4";
    public static String QUERY_TYPE_RENYUAN = "1";
    public static String QUERY_TYPE_DUIXIANG = "2";
    public static String QUERY_TYPE = "query_type";
    public static String SEX_MAN = "1";
    public static String SEX_WOMEN = "2";
    public static String COUNTY_CHAOYANG_ID = "4";
	public static String BUNDLE_OBJECT_INFO_BEAN = "object_info_bean";
	/**
	 * Only the final keys are compile-time constants; the non-final ones can be reassigned, which
	 * would change the key that every reader uses from then on.
	 */
	public static final String BUNDLE_DISABILITY_INFO_BEAN = "disability_info_bean";
	public static String BUNDLE_DISABILITY_ASSESS_TYPE_BEAN = "disability_assess_type_bean";
	public static final String BUNDLE_RELATION_BEAN = "relation_bean";
	public static final String BUNDLE_NAME = "name";
	public static final String BUNDLE_TYPE = "type";
	public static final String BUNDLE_ID = "id";
	/**
	 * BUNDLE_SERVICE_ID and SERVICE_ID both equal "service_id", so an extra put under either name
	 * is read back under the other.
	 */
	public static final String BUNDLE_SERVICE_ID = "service_id";
	/**
	 * The same shared-key rule holds for card numbers: BUNDLE_ID_CARD equals ID_CARD_NO,
	 * BUNDLE_TONG_CARD equals TONG_CARD_NO, and BUNDLE_BANK_CARD equals BANK_CARD_NO.
	 */
	public static final String BUNDLE_ID_CARD = "id_card_no";
	public static final String BUNDLE_TONG_CARD = "tong_card_no";
	public static final String BUNDLE_BANK_CARD = "bank_card_no";
	public static final String BANK_CARD_NO = "bank_card_no";
	public static final String BUNDLE_TITLE = "title";
	public static final String BUNDLE_URL = "url";
	public static final String IS_THIRD = "isThird";
	public static String BUQUAN_INFO_TYPE ="BUQUAN_info_type";
	public static String DUIXIANG_INFO_TYPE ="duixiang_info_type";
	/**
	 * The leading dot is included, so a base name plus PICTURE_TYPE gives "photo.png" with nothing
	 * else added.
	 */
	public static String PICTURE_TYPE =".png";
	public static String IDCARD_RESULT = "IDCARD_RESULT";
	public static String IDCARD_TYPE = "IDCARD_TYPE";
	/**
	 * The IDCARD_TYPE_* values are tags carried under the IDCARD_TYPE key; each is a distinct
	 * string, so an equals check on the value selects exactly one case.
	 */
	public static String IDCARD_TYPE_JIASHU_JIANDANG_DUIXIANG = "IDCARD_TYPE_JIASHU_JIANDANG_DUIXIANG";
	public static String IDCARD_TYPE_JIASHU_JIANDANG = "IDCARD_TYPE_JIASHU_JIANDANG";
	public static String IDCARD_TYPE_DUIXIANG_JIANDANG = "IDCARD_TYPE_DUIXIANG_JIANDANG";
	public static String IDCARD_TYPE_JIANDANG = "IDCARD_TYPE_JIANDANG";
	public static String IDCARD_TYPE_ASSESS_PERSON_JIANDANG = "IDCARD_TYPE_ASSESS_PERSON_JIANDANG";//评估员生成的结对
	public static String IDCARD_TYPE_START_SERVICE = "IDCARD_TYPE_START_SERVICE";//开始服务的身份证类型
	public static String IDCARD_TYPE_TANGFANG_START_SERVICE = "IDCARD_TYPE_TANGFANG_START_SERVICE";//探访开启服务的身份证类型
	/**
	 * This field's value spells TANGFANG while its name spells TANFANG, so matching must go
	 * through the field itself, not a retyped string.
	 */
	public static String TONGCARD_TYPE_TANFANG_START_SERVICE = "TONGCARD_TYPE_TANGFANG_START_SERVICE";//探访开启服务的同心卡类型
	public static String IDCARD_TYPE_START_PEIXUN_PXS = "IDCARD_TYPE_START_PEIXUN_PXS";//培训师的身份证类型
	public static String IDCARD_TYPE_START_PEIXUN_JS = "IDCARD_TYPE_START_PEIXUN_JS";//接收培训的身份证类型
	public static String IDCARD_TYPE_START_ASSESS = "IDCARD_TYPE_START_ASSESS";//评估评估对象的身份证类型
	public static String IDCARD_TYPE_GUOCHENG_LIST_PAGE = "IDCARD_TYPE_GUOCHENG_LIST_PAGE";//扫描过程列表的身份证类型
	public static String IDCARD_RESULT_SUCCESS = "1";
	public static String SERVICE_QUID = "SERVICE_QUID";
	public static String SERVICE_QU = "SERVICE_QU";//当前服务区 ，在选择服务中存入sp，目的为了搜索时地址默认显示，平时不需要用，初始显示用
	public static String PAGE_TITLE = "page_title";
	public static final String BUNDLE_ADDRESS = "address";
	public static final String BUNDLE_COUNTY_NAME = "county_name";
	public static final String BUNDLE_COUNTY_ID = "county_id";
	public static final String BUNDLE_BEAN = "bean";
	public static final String BUNDLE_MEMBER_NAME = "member_name";
	public static final String BUNDLE_MEMBER_SEX = "member_sex";
	public static final String BUNDLE_MEMBER_ID_CARD = "member_id_card";
	public static final String BUNDLE_NATION = "nation";
    public static final String BUNDLE_SEX = "sex";
    public static final String BUNDLE_SEX_CODE = "sex_code";
	public static final String BUNDLE_AGE = "age";
	/**
	 * Object type codes here have two digits ("01", "04", "05") while SERVICE_OBJECT_TYPE and
	 * VISIT_OBJECT_TYPE have one; as strings "1" never equals "01".
	 */
	public static final String OLD_OBJECT_TYPE = "01"; //老人
	public static final String VOLUNTEER_PERSON_TYPE = "2"; //志愿者
	public static final String BED_OBJECT_TYPE = "04"; //照护床
	public static final String BED_OBJECT_FAM_TYPE = "05"; //安康床
	public static final String SERVICE_OBJECT_TYPE = "1"; //服务对象
	public static final String VISIT_OBJECT_TYPE = "3"; //探访对象
	public static final String SERVICE_PERSON_TYPE = "1";//服务人员
	//扫描工单
	public static String CARD_NO = "card_no";//扫描同心卡
	//服务类型
	public static String SERVICE_ID = "service_id";//当前服务的服务id
    public static String SERVICE_TYPE = "service_type";//服务类型
	public static String SERVICE_OBJECT_ID_CARD_NO = "service_object_id_card_no";//服务对象身份号码
	public static String SERVICE_TYPE_NAME = "service_type_name";//当前服务的服务名称
	/**
	 * Service type codes form prefixed families in which a child code adds digits to its parent,
	 * e.g. "021" to "023" after "02", "00411" and "00443" after "004", "0051" and "0052" after
	 * "005", "31" and "32" after "3". Some values also recur in other sets, such as "04" for both
	 * SERVICE_TYPE_BED and BED_OBJECT_TYPE.
	 */
	public static String SERVICE_TYPE_SLHGZ = "01";//基础保障
	public static String SERVICE_TYPE_CPNCYLZC = "02";//精神病吃药
	public static String SERVICE_TYPE_CPNCYLZ_ZC = "021";//精神病吃药主餐
	public static String SERVICE_TYPE_CPNCYLZ_MC = "022";//精神病吃药早餐(备用)
	public static String SERVICE_TYPE_CPNCYLZ_WC = "023";//精神病吃药晚餐(备用)
	public static String SERVICE_TYPE_CX = "03";//筹玺
	public static String SERVICE_TYPE_BED = "04";//床位
	public static String SERVICE_TYPE_QYYLLHT = "05";//签约养老联合体
	public static String SERVICE_TYPE_YLJGFX = "1";//养老机构
	public static String SERVICE_TYPE_YLJGFX_BUFFET = "12";//自助式餐台--养老机构下边的
	public static String SERVICE_TYPE_DXSYG = "4";//大学生阳光
	public static String SERVICE_TYPE_SNJSPX = "2";//社能乐龄驿站
	public static String SERVICE_TYPE_SN_PARENT = "001";//社能乐龄驿站
	public static String SERVICE_TYPE_SNZH = "6";//能量快线
	public static String SERVICE_TYPE_SNKFGA = "9";//康复关爱
	public static String SERVICE_TYPE_LNCZ = "5";//老年餐桌
	public static String SERVICE_TYPE_SNHL_MAIN = "002";//社能护理
	public static String SERVICE_TYPE_SN_OTHER = "0021";
	public static String SERVICE_TYPE_LGBBT = "004";//老龄补贴
	public static String SERVICE_TYPE_LGBBT_ZC = "00411";//老龄补贴 针刺
	public static String SERVICE_TYPE_LGBBT_GH = "00443";//老龄补贴 挂号
	public static String SERVICE_TYPE_YZ_MAIN = "003";//便利店 养护
	public static String SERVICE_TYPE_YZ_XSTF = "00311";//便利店 巡视探访
	public static String SERVICE_TYPE_YZ_GRQJ = "00312";//便利店 个人清洁
	public static String SERVICE_TYPE_YZ_JBYL = "0031";//便利店 基本养老
	public static String SERVICE_TYPE_YZ_TY = "0032";//便利店 体育锻炼
	public static String SERVICE_TYPE_YZ_PHFW = "0033";
	public static String SERVICE_TYPE_YZ_PHFWZC = "00331";
	public static String SERVICE_TYPE_YLZC = "005";//移动班车
	public static String SERVICE_TYPE_YLZC_ZC = "0051";//移动班车 - 桌餐
	public static String SERVICE_TYPE_YLZC_SC = "0052";//移动班车 - 送餐
	/**
	 * Unlike its neighbours, this field holds a display name rather than a code.
	 */
	public static String SERVICE_TYPE_YLZC_NAME = "养老助餐点";
	public static String SERVICE_TYPE_YZYY = "7";//助医助药-会员消费
	public static String SERVICE_TYPE_YZYY_BUFFET = "72";//自助式餐台--助医助药下边的
	public static String SERVICE_TYPE_SJ = "8";//助浴
	public static String SERVICE_TYPE_SJ_ZC = "81";//助浴--助餐点
	public static String SERVICE_TYPE_JJZH_SCFBT = "60";//街巷治理
	public static String SERVICE_TYPE_TZZCD_ZCFW = "081";//住宅老龄化改造--通州助餐点助餐服务
	public static String SERVICE_TYPE_YLZC_MEAL_IDENTIFY = "999999998";//养老助餐点 -- 见证助餐
	public static String SERVICE_TYPE_YLZC_DELIVERY_END_SERVICE = "999999999";//养老助餐点 -- 配送助餐结束服务
	public static String SERVICE_TYPE_OLD_ZCFW = "093";//独居老人老龄友善城市建设项目
	public static String SERVICE_TYPE_JSWY = "07";//居家物业
	public static String SERVICE_TYPE_XSTF = "3";//巡视探访
	public static String SERVICE_TYPE_XSTF_SMTF = "31";//巡视探访 上门探访
	public static String SERVICE_TYPE_XSTF_DHTF = "32";//巡视探访 电话探访
	public static String SERVICE_TYPE_SN = "0011";//康健舞
	/**
	 * 志愿者服务. The code fixes no type id for it, and no card screen hands a SERVICE_TYPE back;
	 * "10" follows the first-level ids 1 to 9.
	 */
	public static String SERVICE_TYPE_ZYZFW = "10";

	public static String STREETID = "street_id";//街道id
	/**
	 * COUNTYID and BUNDLE_COUNTY_ID both hold "county_id", so they address the same extra or
	 * preference entry.
	 */
	public static String COUNTYID = "county_id";
	public static String AREA_ID = "AREA_ID";//区域id
	public static String AREA_Name = "AREA_NAME";//当前区域
	public static String COMMUNITYID = "community_id";//社区
	public static String COUNTY_CHANGPING_ID = "475";//昌平区id
	public static String BACK_TRACKING_CAUSER = "back_tracking_cause";
	/**
	 * TANFANG_OBJECT ("tanfang_objectr") and TANFANG_OBJ ("tanfang_obj") are different keys, so a
	 * value put under one is not found under the other.
	 */
	public static String TANFANG_OBJECT = "tanfang_objectr";//探访对象信息
	public static String TANFANG_ID = "tanfang_id";//探访id
	public static String TANFANG_MEMBER = "tanfang_member";//探访成员
	public static String TANFANG_STATE_STARTED = "1";//正在探访
	public static String TANFANG_STATE_NOT_START = "0";//未开始（提交后收到）
	public static String SCAN_WAY = "scan_way";//扫描方式  扫码 、 识别
	public static String PERSON_OBJ = "person_obj";
	public static String RECORD_OBJ = "record_obj";
	public static String TANFANG_OBJ = "tanfang_obj";
	public static String SERVICE_OBJECT = "service_obj";
	/**
	 * These static bitmaps stay referenced for the whole process until set to null; they start as
	 * null, so readers must handle the case where no card image has been stored.
	 */
	public static Bitmap tongcardBM;//同心卡
	public static Bitmap idcardBM;//身份证
	public static String TONGCARD_STATE_NOT_EXIST = "01";//同心卡状态,未注册同心卡,	同心卡不存在或不在北京发卡
	public static String TONGCARD_STATE_NOT_VALID = "02";//同心卡状态,同心卡无效
	public static String TONGCARD_STATE_DIED = "03";//同心卡状态,死亡
	public static String TONGCARD_STATE_NOT_BEIJING = "04";//同心卡状态,同心卡非北京
	public static String JINAGDANG_STATE_YES = "1";//已经建档
	public static String JINAGDANG_STATE_NO = "0";//未建档
	public static String TONGCARD_RESULT_SUCCESS = "1";
	/**
	 * TONGCARD_RESULT_FAIL_1 and TONGCARD_RESULT_FAIL_2 share "2", so a result that matches one
	 * always matches the other and the two cannot be told apart.
	 */
	public static String TONGCARD_RESULT_FAIL_1 = "2";
	public static String TONGCARD_RESULT_FAIL_2 = "2";
	public static String TONGCARD_RESULT = "TONGCARD_RESULT";
	public static String IS_NEED_CHECK = "is_need_check";
	public static String TONGCARD_TYPE = "TONGCARD_TYPE";
	public static String TONGCARD_TYPE_JIASHU_JIANDANG = "TONGCARD_TYPE_JIASHU_JIANDANG";
	public static String TONGCARD_TYPE_DUIXIANG_JIANDANG = "TONGCARD_TYPE_DUIXIANG_JIANDANG";
    public static String TONGCARD_TYPE_START_SERVICE = "TONGCARD_TYPE_START_SERVICE";//开始服务的同心卡类型
    public static final String JIANDANG_TYPE = "jiandang_type";
	public static String IS_TO_START = "is_to_start";//是否 去选择服务
	public static String IS_TO_DETAIL = "is_to_detail";//是否 去详情
	public static String IS_INSERVICE = "isInService";//是否正在服务
	public static String MAX_DELIVERY_OBJECT_COUNT = "maxDeliveryObjectCount";//每个班次的最大服务人数
	public static String MIN_DELIVERY_OBJECT_COUNT = "minDeliveryObjectCount";//每个班次的最小人数  type 为3的时候，若人数达到这个最小人数 可以走上班流程了
	public static String MEAL_ASSISTANCE_SERVICE_MEMBER = "meal_assistance_service_member";//配餐人员名单   用Object接收

	public static final int DEFAULT_PACK_INTERVAL = 30;
	public static final String TONG_CARD_NO = "tong_card_no";
	public static final String ID_CARD_NO = "id_card_no";
	/**
	 * When passed to FileProvider, this string has to equal the authority declared for the
	 * provider in the manifest, or no content URI can be built.
	 */
	public static String FILE_PROVIDER = "com.dorvaza.helper96156business.provider";//Android 7.0以后防崩uri
	public static String FILE_ROOT_NAME = "bjsh";
	/**
	 * The camera and location request codes are distinct, so a permission result callback can tell
	 * which request it is answering by comparing the code.
	 */
	public static final int PERMISSIONS_REQUEST_CAMERA = 1 ;
	public static final int PERMISSIONS_REQUEST_LOCATION = 2 ;
	public static final String SHOW_SCAN ="showscan";
	//定位服务，路径规划，导航
	public static final int DEFAULT_GATHER_INTERVAL = 5;//GPS采集周期 s
	/**
	 * Unlike DEFAULT_GATHER_INTERVAL, this value is not final and starts at 30, so code can change
	 * the gathering period at runtime while the default stays 5.
	 */
	public static int GATHER_INTERVAL = 30;
	public static final int LOC_INTERVAL = 10;
	//智慧养老
	public static final String SNHL_TYPE = "06";//补贴类型
	/**
	 * SNHL_TYPE and SERVICE_PERSON_SN are both "06", and SERVICE_PERSON_YLZC reuses "005", the
	 * value of SERVICE_TYPE_YLZC.
	 */
	public static final String SERVICE_PERSON_SN = "06";//社能人员
	public static final String SERVICE_PERSON_YZ = "07";//养护人员
	public static final String SERVICE_PERSON_LGB = "08";//老龄补贴人员
	public static final String SERVICE_PERSON_YLZC = "005";//移动人员
	public static final String SP_AGINGRONE_PICTURE_NUMBER = "agingpronePictureNumber";//appSharePreferences  的key
	public static final String START_SERVICE_TYPE = "start_service_type";
}
