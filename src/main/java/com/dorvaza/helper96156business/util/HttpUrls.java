/*
 * Holds the HTTP endpoint addresses the app calls, each built by appending a fixed path to one of
 * two base address strings. Every field is a non-final static, so the values are computed once, in
 * declaration order, when the class is first initialized. Because the concatenation happens at
 * that moment, assigning a new base address later leaves every already-built endpoint URL pointing
 * at the old host. Endpoint paths fall under four prefixes, /merchantApp, /externalApp, /app and
 * /visitapp, all beneath the same context path.
 */
package com.dorvaza.helper96156business.util;

/**
 * The class has no constructor body or methods; callers read the public static fields directly,
 * and since none is final, any code can reassign them at run time.
 */
public class HttpUrls {
	// 服务器地址
	public static String SERVER_ADDRESS = "http://www.server.example:8080/healthy";

	/**
	 * Same host and port as SERVER_ADDRESS but without the /healthy context path; only the two
	 * image prefixes below derive from it, so resource URLs and API URLs drift apart if one base
	 * is edited without the other.
	 */
	public static String _SERVER_ADDRESS = "http://www.server.example:8080";

	public static String IMAGE_PATH_PREFIX = _SERVER_ADDRESS + "/";
	/**
	 * No trailing slash, so it suits paths that already begin with "/": appending "/upload/a.jpg"
	 * yields the same URL that the prefix above gives for "upload/a.jpg".
	 */
	public static String IMAGE_PATH_PREFIX_2 = _SERVER_ADDRESS;
	/**
	 * Both flags start false and are plain mutable statics; no URL in this class depends on them,
	 * so flipping either one rebuilds no address here.
	 */
	public static boolean isNewServer = false;// 整个新的服务器
	public static boolean isPartNew = false;// 兼容旧服务器

	public static String LOGIN_URL = SERVER_ADDRESS + "/merchantApp/login";
	public static String VERSION_UPDATA_URL = SERVER_ADDRESS + "/merchantApp/merchantUpgrade";// 版本更新
	public static String GET_BANNER_URL = SERVER_ADDRESS + "/merchantApp/getAppPicArr";// 获取banner轮播图
	public static String GET_USER_BASEINFO_URL = SERVER_ADDRESS + "/merchantApp/baseGetRecord";// 获取用户基本信息
	// 加盟商回加盟界面
	public static String AGENT_DATA_URL = SERVER_ADDRESS + "/merchantApp/agentsGetPageData";
	public static String JIAMENG_APPLY_URL = SERVER_ADDRESS + "/merchantApp/agentsJoin";// 加盟商回加盟确认
	/**
	 * Path segments mix casing styles, as in agentsJoin versus Agents_JoinList. They are sent
	 * exactly as written, so normalizing the case would change the requested path.
	 */
	public static String AGENT_JOIN_LIST_URL = SERVER_ADDRESS + "/merchantApp/Agents_JoinList";// 加盟日志
	public static String GET_REGIST_CHECK_CODE_URL = SERVER_ADDRESS + "/merchantApp/GetValidateCode";// 获取注册验证码
	public static String REGIST_URL = SERVER_ADDRESS + "/merchantApp/Register";// 注册
	public static String FORGET_PWD_URL = SERVER_ADDRESS + "/merchantApp/GetValidateCode_FP";// 忘记密码获取验证码
	public static String MODIFY_PWD_URL = SERVER_ADDRESS + "/merchantApp/ChangePWD";// 修改密码
	public static String MODIFY_SHOPER_INFO_URL = SERVER_ADDRESS + "/merchantApp/Base_SetRecord";// 修改门店信息
	public static String USER_BASEINFO_CAIJI_URL = SERVER_ADDRESS + "/merchantApp/getRegister";// 用户基本信息采集
	public static String USER_BASEINFO_UPLOAD_PIC_URL = SERVER_ADDRESS + "/merchantApp/saveImges";// 用户基本信息采集上传图片
	public static String USER_BASEINFO_MODIFY_PIC_URL = SERVER_ADDRESS + "/merchantApp/updateImges";// 用户基本信息采集修改图片
	public static String USER_BASEINFO_MODIFY_URL = SERVER_ADDRESS + "/merchantApp/SU_SetRecord";// 用户基本信息采集修改
	public static String USER_BASEINFO_DEL_PIC_URL = SERVER_ADDRESS + "/merchantApp/deleteImges";// 用户基本信息采集-删除图片

	public static String GET_CONDUCT_INFO_URL = SERVER_ADDRESS + "/merchantApp/Propagate_GetRecord";// 用户推广标准获取
	public static String CONDUCT_UPLOAD_FACE_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetFacePic";// 推广标准门头logo
	public static String CONDUCT_UPLOAD_BRAND_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetBSPPic";// 推广标准 品牌标识牌
	public static String CONDUCT_UPLOAD_LAMP_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetDXPic";// 推广标准 灯箱
	public static String CONDUCT_UPLOAD_PROMISE_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetCNSPic";// 推广标准 承诺书
	public static String CONDUCT_UPLOAD_POS_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetPOSPic";// 推广标准
																											// POS机
	public static String CONDUCT_UPLOAD_POSTER_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetGETerPic";// 推广标准 海报

	public static String PROMOTION_SET_BASEINFO_URL = SERVER_ADDRESS + "/merchantApp/Promotion_SetRecord";// 推广设置
	public static String PROMOTION_SET_PIC_URL = SERVER_ADDRESS + "/merchantApp/promotionSetRecordImg"; // 推广设置 上传图片
	public static String PROMOTION_GET_INFO_URL = SERVER_ADDRESS + "/merchantApp/queryRecord";// 推广详情查询
	public static String PROMOTION_DEL_INFO_URL = SERVER_ADDRESS + "/merchantApp/deleteRecord";// 推广设置删除
	public static String PROMOTION_MODIFY_PIC_URL = SERVER_ADDRESS + "/merchantApp/updateRecordImg";// 推广设置修改图片
	public static String PROMOTION_DEL_PIC_URL = SERVER_ADDRESS + "/merchantApp/deleteRecordImg";// 推广设置删除图片

	public static String QUESTION_GET_LIST_URL = SERVER_ADDRESS + "/merchantApp/ProblemGetPageData";// 问题列表
	public static String NOTICE_GET_LIST_URL = SERVER_ADDRESS + "/merchantApp/servProvider";// 公告列表

	/**
	 * These four use the /externalApp prefix instead of /merchantApp but share the same base, so
	 * they still move with SERVER_ADDRESS.
	 */
	public static String FUWU_FENXI_JIAOYI_POS_URL = SERVER_ADDRESS + "/externalApp/getServicePost";//获取pos
	public static String FUWU_FENXI_JIAOYI_QUERY_URL = SERVER_ADDRESS + "/externalApp/getPosArr";
	public static String FUWU_FENXI_BAOBIAO_MONTH_URL = SERVER_ADDRESS + "/externalApp/getPosMonthArr";// 月
	public static String FUWU_FENXI_BAOBIAO_YEAR_URL = SERVER_ADDRESS + "/externalApp/getPosYearArr";// 年

	/**
	 * The only endpoint under the /app prefix.
	 */
	public static String SAFE_CHECK_URL = SERVER_ADDRESS + "/app/appUserAuthentication";// 安全认证

	// 服务对象
	public static String FUWUDUIXIANG_LIST_URL = SERVER_ADDRESS + "/visitapp/theelderlySel";
	public static String FUWUDUIXIANG_DETAIL_URL = SERVER_ADDRESS + "/visitapp/seeDetails";
	public static String FUWUDUIXIANG_JIANDANG_URL = SERVER_ADDRESS + "/visitapp/theelderlyAdd";// 服务对象建档
	/**
	 * Resolves to the same queryBjtAppTPersonal path as SERVICE_RECORD_RENYUAN_URL and
	 * GET_MEMBER_URL. They are three independent fields, so editing one leaves the other two on
	 * the old path.
	 */
	public static String FUWURENYUAN_LIST_URL = SERVER_ADDRESS + "/visitapp/queryBjtAppTPersonal"; // 服务人员建档查询
	public static String UPLOAD_IDCARD_URL = SERVER_ADDRESS + "/visitapp/analysisIdentityCards";// 上传图片
	// 服务人员
	public static String FW_LIST_URL = SERVER_ADDRESS + "/visitapp/listTVisitrecord";// 服务人员-服务记录
	public static String FWRY_JIANDANG_URL = SERVER_ADDRESS + "/visitapp/bjtAppTPersonalSave";// 服务人员-个人注册信息
	// 服务记录
	public static String ADD_SERVICE_RECORD_URL = SERVER_ADDRESS + "/visitapp/statsVisitrecord";// 添加服务记录
	public static String SERVICE_RECORD_RENYUAN_URL = SERVER_ADDRESS + "/visitapp/queryBjtAppTPersonal";// 服务记录
																																																		// 服务人员信息
	public static String SERVICE_RECORD_ALL_URL = SERVER_ADDRESS + "/visitapp/listBjtAppTVisitrecord";// 所有服务记录
	public static String END_SERVICE_URL = SERVER_ADDRESS + "/visitapp/endVisit";// 结束服务
	public static String GET_BJTCARD_NO_URL = SERVER_ADDRESS + "/visitapp/getTVisitrecord";// 通过对象获得bjt卡号
	/**
	 * RECORD_LIST_BJT_URL and RECORD_LIST_IDCARD_URL both resolve to findByBJTCard, so the URL
	 * alone does not separate a card lookup from an ID card lookup.
	 */
	public static String RECORD_LIST_BJT_URL = SERVER_ADDRESS + "/visitapp/findByBJTCard";// 获取il卡服务记录
																																																// BJT卡
	public static String RECORD_LIST_IDCARD_URL = SERVER_ADDRESS + "/visitapp/findByBJTCard";// 服务记录 身份证

	// 家属
	public static String JIASHU_JIANDAANG_URL = SERVER_ADDRESS + "/visitapp/familymembersAdd";// 家属建档
	public static String JIASHU_JIANDAANG_LIST_URL = SERVER_ADDRESS + "/visitapp/familymembersList";// 已建档家属列表
	public static String JIASHU_DUIXIANG_LIST_URL = SERVER_ADDRESS + "/visitapp/getOldInfoBymembers";// 服务家属对象列表

	// 快捷操作
	public static String QUERY_TONGCARD_STATE_URL = SERVER_ADDRESS + "/visitapp/setLrDetails";// 查询通卡状态
	public static String QUERY_IDCARD_STATE_URL = SERVER_ADDRESS + "/visitapp/getCardInfoBySfzh";// 服务人员查询-身份证号
	public static String QUERY_JIANDANG_STATE_URL = SERVER_ADDRESS + "/visitapp/fileVerification";// 查询建档状态-身份证
	/**
	 * The path verifigetByCard is distinct from getByCard, which IDCARD_JIANDANG_INFO_URL uses
	 * further down, even though the two names differ only by a prefix.
	 */
	public static String QUERY_JIANDANG_STATE_IDCARD_URL = SERVER_ADDRESS + "/visitapp/verifigetByCard";// 校验对象-身份证

	// 检查通卡是否建档
	public static String RENYUAN_JIANDANG_STATE_URL = SERVER_ADDRESS + "/visitapp/exServicer";
	public static String JIASHU_JIANDANG_STATE_URL = SERVER_ADDRESS + "/visitapp/exFamily";
	public static String JIASHU_JIANDANG_EXIST_URL = SERVER_ADDRESS + "/visitapp/exFamilymembers";// 根据身份证号查询是否已经建档了
	public static String SERVICETYPE_FIRST_LEVEL_URL = SERVER_ADDRESS + "/visitapp/levelOne";// 一级服务类型
	public static String SERVICETYPE_SECOND_LEVEL_URL = SERVER_ADDRESS + "/visitapp/secondLevel";// 二级服务类型
	public static String DZQD_QUANXIAN_URL = SERVER_ADDRESS + "/visitapp/whetherVisit";// 电子签到权限
	public static String START_SHINENG_PEIXUN_URL = SERVER_ADDRESS + "/visitapp/startTraining";// 开始智能陪训
	public static String SHINENG_PEIXUN_LIST_URL = SERVER_ADDRESS + "/visitapp/listTraining";// 智能陪训列表
	public static String END_PEIXUN_URL = SERVER_ADDRESS + "/visitapp/endTraining";// 结束陪训

	public static String CHECKCODE_DUIXIAN_IDCARD_JIANDANG_URL = SERVER_ADDRESS + "/visitapp/SendAuthenticationCode";// 服务对象获取验证码
	/**
	 * Differs from RENYUAN_JIANDANG_STATE_URL only by a trailing "s" (exServicers versus
	 * exServicer), and the next field likewise differs from JIASHU_JIANDANG_EXIST_URL by one
	 * letter (exFamilymemberss versus exFamilymembers). These are separate endpoints, so the
	 * spelling must be kept exactly.
	 */
	public static String CHECKCODE_RENYUAN_JIANDANG_URL = SERVER_ADDRESS + "/visitapp/exServicers";// 服务者检验验证码
	public static String CHECKCODE_JIASHU_JIANDANG_URL = SERVER_ADDRESS + "/visitapp/exFamilymemberss";// 家属校验验证码

	public static String RENYUAN_INFO_BY_IDCARD_URL = SERVER_ADDRESS + "/visitapp/getServicerInfo";// 通过身份证获取服务者信息
	public static String JIASHU_INFO_BY_IDCARD_URL = SERVER_ADDRESS + "/visitapp/getMembersInfo";// 根据家属身份证获取家属信息

	// 建档地址信息获取
	public static String COUNTRY_INFO_URL = SERVER_ADDRESS + "/visitapp/getCommunityList";
	// 通过身份证建档 上传图片
	public static String IDCARD_JIANDANG_UPLOAD_PIC_URL = SERVER_ADDRESS + "/visitapp/savePictureImges";
	// 通过身份证查询对象信息
	public static String IDCARD_JIANDANG_INFO_URL = SERVER_ADDRESS + "/visitapp/getByCard";

	// 服务区域
	public static String USER_AREA_URL = SERVER_ADDRESS + "/visitapp/getServiceArea";
	// 修改服务区域
	public static String MODIFY_USER_AREA_URL = SERVER_ADDRESS + "/visitapp/updateServiceArea";
	// 巡视未解决的列表
	public static String XUNSHI_UNSOLVE_URL = SERVER_ADDRESS + "/visitapp/bjtAppTPatrolvisitList";
	// 巡视 问题解决结果
	public static String XUNSHI_SOLVE_RESULT_URL = SERVER_ADDRESS + "/visitapp/solveProblem";
	// 结束巡视服务
	public static String END_XUNSHI_URL = SERVER_ADDRESS + "/visitapp/endTourVisits";
	/**
	 * END_XUNSHI_URL and PHONE_TANFANG_END_URL both resolve to endTourVisits; changing the path on
	 * one field does not update the other.
	 */
	public static String XUNSHI_DETAIL_URL = SERVER_ADDRESS + "/visitapp/getBjtAppTPatrolvisit";
	// 获取服务对象 使用电话查询
	public static String XUNSHI_PHONE_OBJECT_URL = SERVER_ADDRESS + "/visitapp/visitsTheelderlySel";
	// 巡视 提交升级评级
	public static String XUNSHI_LAST_GRADE_URL = SERVER_ADDRESS + "/visitapp/upToBjtAppTPatrolvisit";
	// 结束通访
	public static String PHONE_TANFANG_END_URL = SERVER_ADDRESS + "/visitapp/endTourVisits";

	// 根据服务Id 获得服务人员 名字 id等信息
	public static String GET_MEMBER_URL = SERVER_ADDRESS + "/visitapp/queryBjtAppTPersonal";

	// 结束服务 上传文件
	public static String END_SERVICE_UPLOAD_FILE_URL = SERVER_ADDRESS + "/visitapp/saveDetailPictureImges";
	// 结束服务 //是否检测建档状态
	public static String NFC_URL = SERVER_ADDRESS + "/visitapp/setLrDetailsNFC";
	// 电子签到 //是否支持拍照和扫描
	public static String SCAN_WAY_URL = SERVER_ADDRESS + "/visitapp/serviceMode";
	/**
	 * Last field in the class. New endpoints added after it are still built at class
	 * initialization from whatever SERVER_ADDRESS holds at that moment.
	 */
	public static String RYFL_URL = SERVER_ADDRESS + "/visitapp/subsidymethodType";
}
