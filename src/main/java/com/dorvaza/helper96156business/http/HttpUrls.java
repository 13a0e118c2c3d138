/*
 * Holds the server endpoint addresses used for HTTP requests as public static strings, each built
 * when the class is initialized. Two base hosts come from the helper96156.server system property,
 * and each base has its own default. Most endpoints are joined onto SERVER_ADDRESS (host plus
 * /healthy), the bed endpoints onto CW_ADDRESS (host plus /pensionBed/merchantApp), and the H5
 * page routes carry no host at all. Initializers run top to bottom, so each derived string takes
 * its base as it stood at that moment. The property must be set before the class is first used,
 * and because no field is final, reassigning a base later leaves every derived URL unchanged.
 */
package com.dorvaza.helper96156business.http;

/**
 * description: 所有请求的地址
 */

public class HttpUrls {
    //系统属性 helper96156.server 设置时替换服务器地址（含床位服务器）
    public static String _SERVER_ADDRESS = System.getProperty("helper96156.server", "http://service-a.example:8080");

    public static boolean isNewServer = true;
    public static boolean isPartNew = true;

    public static String SERVER_ADDRESS = _SERVER_ADDRESS + "/healthy";

    //床位服务器
    public static String _CW_ADDRESS = System.getProperty("helper96156.server", "http://service-b.example:8080");
    public static String CW_ADDRESS = _CW_ADDRESS + "/pensionBed/merchantApp";


    public static   String IMAGE_PATH_PREFIX = _SERVER_ADDRESS + "/";//服务端返回地址的前缀
    public static String IMAGE_PATH_PREFIX_2 = _SERVER_ADDRESS;//服务端返回地址的前缀

    /**
     * The /app/ segment here sits beside /merchantApp/, /visitapp/, /externalApp/,
     * /unitinspectionapp/ and /assessmentapp/, and all of them hang below the same /healthy root.
     */
    public static String GET_AREA_URL = SERVER_ADDRESS + "/app/getRetJsonStreetInfo";//根据经纬度获取商家所在区域

    public static String SAFE_CHECK_URL = SERVER_ADDRESS + "/app/appUserAuthentication";

    public static String VERSION_UPDATE_URL = SERVER_ADDRESS + "/merchantApp/merchantUpgrade";//检查更新版本

    public static String LOGIN_URL = SERVER_ADDRESS + "/merchantApp/login";//登录

    public static String GET_BANNER_URL = SERVER_ADDRESS + "/merchantApp/getAppPicArr";//获取banner图

    public static String GET_USER_BASE_INFO_URL = SERVER_ADDRESS + "/merchantApp/baseGetRecord";//获取商家基础信息
    public static String AGENT_DATA_URL = SERVER_ADDRESS + "/merchantApp/agentsGetPageData";//代办信息
    public static String JOIN_APPLY_URL = SERVER_ADDRESS + "/merchantApp/agentsJoin";//加入申请
    public static String AGENT_JOIN_LIST_URL = SERVER_ADDRESS + "/merchantApp/Agents_JoinList";//加入申请的列表

    //--------------------------------------------注册，忘记密码--------------------------------------------------------
    public static String GET_REGISTER_CHECK_CODE_URL = SERVER_ADDRESS + "/merchantApp/GetValidateCode";//注册获取验证码（右侧按钮）
    /**
     * Unlike the other registration and password calls in this group, this path sits under
     * /visitapp/ and not /merchantApp/.
     */
    public static String GET_BUILD_CHECK_CODE_URL = SERVER_ADDRESS + "/visitapp/getObjCode";//获取资源码的验证码
    public static String REGISTER_URL = SERVER_ADDRESS + "/merchantApp/Register";//提交注册信息
    public static String FORGET_PWD_URL = SERVER_ADDRESS + "/merchantApp/GetValidateCode_FP";//忘记密码获取验证码（下方按钮）
    public static String MODIFY_PWD_URL = SERVER_ADDRESS + "/merchantApp/ChangePWD";//修改密码
    //----------------------------------------------------------------------------------------------------------


    //---------------------------------------------我的信息--------------------------------------------------------

    public static String MODIFY_SHOP_INFO_URL = SERVER_ADDRESS + "/merchantApp/Base_SetRecord";//修改商家基本信息

    public static String USER_BASE_INFO_GATHER_URL = SERVER_ADDRESS + "/merchantApp/getRegister";//基础信息采集信息获取
    public static String USER_BASE_INFO_UPLOAD_PIC_URL = SERVER_ADDRESS + "/merchantApp/saveImges";//基础信息采集图片上传
    public static String USER_BASE_INFO_MODIFY_PIC_URL = SERVER_ADDRESS + "/merchantApp/updateImges";//基础信息采集图片修改
    public static String USER_BASE_INFO_MODIFY_URL = SERVER_ADDRESS + "/merchantApp/SU_SetRecord";//基础信息采集信息修改
    public static String USER_BASE_INFO_DEL_PIC_URL = SERVER_ADDRESS + "/merchantApp/deleteImges";//基础信息采集图片删除

    public static String GET_CONDUCT_INFO_URL = SERVER_ADDRESS + "/merchantApp/Propagate_GetRecord";//获取商家宣传信息
    public static String CONDUCT_UPLOAD_FACE_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetFacePic";//宣传上传门面照
    public static String CONDUCT_UPLOAD_BRAND_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetBSPPic";//宣传上传品牌服务照片
    public static String CONDUCT_UPLOAD_LAMP_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetDXPic";//宣传上传灯箱照
    public static String CONDUCT_UPLOAD_PROMISE_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetCNSPic";//宣传上传承诺书照片
    public static String CONDUCT_UPLOAD_POS_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetPOSPic";//宣传上传POS照
    public static String CONDUCT_UPLOAD_POSTER_PIC_URL = SERVER_ADDRESS + "/merchantApp/propagateSetGETerPic";//宣传上传海报照

    public static String PROMOTION_SET_BASE_INFO_URL = SERVER_ADDRESS + "/merchantApp/Promotion_SetRecord";//宣传信息提交
    public static String PROMOTION_SET_PIC_URL = SERVER_ADDRESS + "/merchantApp/promotionSetRecordImg";//宣传新增时图片上传
    public static String PROMOTION_GET_INFO_URL = SERVER_ADDRESS + "/merchantApp/queryRecord";//获取宣传信息
    public static String PROMOTION_DEL_INFO_URL = SERVER_ADDRESS + "/merchantApp/deleteRecord";//删除宣传信息
    public static String PROMOTION_MODIFY_PIC_URL = SERVER_ADDRESS + "/merchantApp/updateRecordImg";//修改宣传时图片上传
    public static String PROMOTION_DEL_PIC_URL = SERVER_ADDRESS + "/merchantApp/deleteRecordImg";//宣传图片删除

    //----------------------------------------------------------------------------------------------------------

    //-------------------------------------------帮助---------------------------------------------------

    public static String QUESTION_GET_LIST_URL = SERVER_ADDRESS + "/merchantApp/ProblemGetPageData";//常见问题

    //-------------------------------------------系统公告-----------------------------------------------
    public static String NOTICE_GET_LIST_URL = SERVER_ADDRESS + "/merchantApp/servProvider";//公告列表

    //-------------------------------------------政策查询---------------------------------------------------

    public static String POLICY_SEARCH_URL = SERVER_ADDRESS + "/app/generalInfo";//政策查询

    //-------------------------------------------反馈---------------------------------------------------

    public static String CONSULT_FEEDBACK_URL = SERVER_ADDRESS + "/merchantApp/bjtAppSConsultingSave";//提交咨询反馈

    //-------------------------------------------课件---------------------------------------------------

    public static String COURSE_WARE_URL = SERVER_ADDRESS + "/merchantApp/bjtAppSCoursewareList";//课件列表

    //---------------------------------------服务分析（家政公司）---------------------------------------------------
    public static String FUWU_FENXI_JIAOYI_POS_URL = SERVER_ADDRESS + "/externalApp/getServicePost";//查询用户
    /**
     * This field and the other service-analysis endpoints beside it share the /externalApp/
     * segment, so a server-side move of that segment means editing all four strings.
     */
    public static String FUWU_FENXI_JIAOYI_QUERY_URL = SERVER_ADDRESS + "/externalApp/getPosArr";//查询交易
    public static String FUWU_FENXI_BAOBIAO_MONTH_URL = SERVER_ADDRESS + "/externalApp/getPosMonthArr";//月度
    public static String FUWU_FENXI_BAOBIAO_YEAR_URL = SERVER_ADDRESS + "/externalApp/getPosYearArr";//年度

    //-----------------------------------------服务对象---------------------------------------------------

    public static String SERVICE_OBJECT_LIST_URL = SERVER_ADDRESS + "/visitapp/theelderlySel";//对象列表
    public static String SERVICE_OBJECT_DETAIL_URL = SERVER_ADDRESS + "/visitapp/seeDetails";//对象详情
    public static String SERVICE_OBJECT_BOOKBUILDING_URL = SERVER_ADDRESS + "/visitapp/theelderlyAdd";//对象建档

    //-----------------------------------------服务人员---------------------------------------------------

    public static String SERVICE_PERSON_LIST_URL = SERVER_ADDRESS + "/visitapp/queryBjtAppTPersonal";//服务人员列表
    public static String UPLOAD_IDCARD_URL = SERVER_ADDRESS + "/visitapp/analysisIdentityCards";//上传身份证识别

    public static String FW_LIST_URL = SERVER_ADDRESS + "/visitapp/listTVisitrecord";//服务记录
    public static String FWRY_JIANDANG_URL = SERVER_ADDRESS + "/visitapp/bjtAppTPersonalSave";//服务人员建档
    public static String ADD_SERVICE_RECORD_URL = SERVER_ADDRESS + "/visitapp/statsVisitrecord";//新增服务记录
    public static String ADD_FILE_URL = SERVER_ADDRESS + "/visitapp/saveDetailPictureFile";//上传录音
    /**
     * Same path as SERVICE_PERSON_LIST_URL and GET_MEMBER_URL. The three are independent strings,
     * so editing one leaves the others pointing at /visitapp/queryBjtAppTPersonal.
     */
    public static String SERVICE_RECORD_RENYUAN_URL = SERVER_ADDRESS + "/visitapp/queryBjtAppTPersonal";//服务记录-服务人员
    public static String SERVICE_RECORD_ALL_URL = SERVER_ADDRESS + "/visitapp/listBjtAppTVisitrecord";//服务记录总接口
    public static String END_SERVICE_URL = SERVER_ADDRESS + "/visitapp/endVisit";//结束服务
    public static String END_UNAbility_SERVICE_URL = SERVER_ADDRESS + "/visitapp/endDisabilityAssessment";//结束未评估人员服务
    public static String GET_BJTCARD_NO_URL = SERVER_ADDRESS + "/visitapp/getTVisitrecord";//根据老人身份证获取北京通编号
    public static String GET_POP_CONTENT = SERVER_ADDRESS + "/visitapp/getVisitrecordContent";//获取弹窗文字
    /**
     * Resolves to the same /visitapp/getDictList address as GET_DICT_LIST further down. Each is
     * its own field, so a change to one is not picked up by the other.
     */
    public static String GET_AUDIO_TYPE = SERVER_ADDRESS + "/visitapp/getDictList";//获取录音的类型

    /**
     * This field and RECORD_LIST_IDCARD_URL both resolve to /visitapp/findByBJTCard, so the URL
     * alone does not tell the two lookups apart.
     */
    public static String RECORD_LIST_BJT_URL = SERVER_ADDRESS + "/visitapp/findByBJTCard";
    public static String RECORD_LIST_IDCARD_URL = SERVER_ADDRESS + "/visitapp/findByBJTCard";

    public static String JIASHU_JIANDAANG_URL = SERVER_ADDRESS + "/visitapp/familymembersAdd";//家属建档
    public static String JIASHU_JIANDAANG_LIST_URL = SERVER_ADDRESS + "/visitapp/familymembersList";//家属建档列表
    public static String JIASHU_DUIXIANG_LIST_URL = SERVER_ADDRESS + "/visitapp/getOldInfoBymembers";//家属服务老人列表

    //-----------------------------------------建档中的验证查询---------------------------------------------------
    public static String QUERY_TONGCARD_STATE_URL = SERVER_ADDRESS + "/visitapp/setLrDetails";//老年人建档，验证北京通卡
    /**
     * The _NEW variants are defined alongside the older verification paths and do not replace
     * them. Both remain available, and which one a request goes to depends on the field the caller
     * reads.
     */
    public static String QUERY_TONGCARD_STATE_URL_NEW = SERVER_ADDRESS + "/visitapp/getByYhkCard";//老年人建档，验证北京通卡
    public static String QUERY_IDCARD_STATE_URL = SERVER_ADDRESS + "/visitapp/getCardInfoBySfzh";//老年人建档，验证身份证
    public static String QUERY_JIANDANG_STATE_URL = SERVER_ADDRESS + "/visitapp/fileVerification";//老年人建档，建档状态查询
    public static String QUERY_JIANDANG_STATE_URL_NEW = SERVER_ADDRESS + "/visitapp/fileByYhkCard";
    //老年人建档，建档状态查询
    public static String QUERY_JIANDANG_STATE_IDCARD_URL = SERVER_ADDRESS + "/visitapp/verifigetByCard";
    //老年人建档，建档状态查询
    public static String RENYUAN_JIANDANG_STATE_URL = SERVER_ADDRESS + "/visitapp/exServicer";//人员建档，建档状态查询
    /**
     * exServicer and exFamily also exist as names under /assessmentapp/, but only
     * ASSESS_PERSON_JIANDANG_STATE_URL reuses one of them there. The visitapp and assessmentapp
     * versions are distinct addresses on the same host.
     */
    public static String JIASHU_JIANDANG_STATE_URL = SERVER_ADDRESS + "/visitapp/exFamily";//家属建档，建档状态查询
    public static String JIASHU_JIANDANG_EXIST_URL = SERVER_ADDRESS + "/visitapp/exFamilymembers";//家属建档，是否服务当前老人

    //-----------------------------------------能力评估---------------------------------------------------
    //能力评估，服务等级列表
    public static String SERVICETYPE_FIRST_LEVEL_URL = SERVER_ADDRESS + "/visitapp/levelOne";//第一级别
    public static String SERVICETYPE_SECOND_LEVEL_URL = SERVER_ADDRESS + "/visitapp/secondLevel";//第二级别
    public static String SERVICETYPE_THIRD_LEVEL_URL = SERVER_ADDRESS + "/visitapp/secondLevel3";//体检
    public static String SERVICETYPE_CX_SECOND_LEVEL_URL = SERVER_ADDRESS + "/visitapp/respiteCare";//第二级别
    public static String DZQD_QUANXIAN_URL = SERVER_ADDRESS + "/visitapp/whetherVisit";//电子签到权限
    public static String START_SHINENG_PEIXUN_URL = SERVER_ADDRESS + "/visitapp/startTraining";//开始失能培训
    public static String SHINENG_PEIXUN_LIST_URL = SERVER_ADDRESS + "/visitapp/listTraining";//失能培训列表
    public static String END_PEIXUN_URL = SERVER_ADDRESS + "/visitapp/endTraining";//结束培训

    public static String CHECKCODE_DUIXIAN_IDCARD_JIANDANG_URL = SERVER_ADDRESS + "/visitapp/SendAuthenticationCode";//服务对象变更，获取验证码

    public static String SERVICE_PERSON_PHONE_VERIFY_GET_CODE_URL = SERVER_ADDRESS + "/visitapp/personnelUpdateSendCode";//new服务人员变更，获取验证码
    public static String SERVICE_PERSON_PHONE_VERIFY_URL = SERVER_ADDRESS + "/visitapp/verificationCode";//new服务人员变更，验证人员变更

    //家政文明服务-----------------------------------------------------------------------------------------------
    public static String SERVICE_PERSON_UPDATE_URL = SERVER_ADDRESS + "/visitapp/personalModify";//服务人员变更
    /**
     * exServicers differs from the exServicer path above only by a final s, yet the two are
     * separate endpoints. The same holds for exFamilymemberss next to exFamilymembers, so these
     * strings have to be copied letter for letter.
     */
    public static String CHECKCODE_RENYUAN_JIANDANG_URL = SERVER_ADDRESS + "/visitapp/exServicers";//服务人员验证获取验证码
    public static String UPDATE_CERTIFICATE_INFO_URL = SERVER_ADDRESS + "/visitapp/bjtAppTPersonalModify";//修改服务证信息
    public static String VERIFY_CERTIFICATE_INFO_URL = SERVER_ADDRESS + "/visitapp/verifigetPersonalByCard";//验证服务证信息
    public static String CHECKCODE_JIASHU_JIANDANG_URL = SERVER_ADDRESS + "/visitapp/exFamilymemberss";//家属建档，老年人关联验证


    /**
     * Both by-ID-card lookups live under /visitapp/. ASSESS_PERSON_INFO_BY_IDCARD_URL uses the
     * same getServicerInfo name under /assessmentapp/, which is a different address.
     */
    public static String RENYUAN_INFO_BY_IDCARD_URL = SERVER_ADDRESS + "/visitapp/getServicerInfo";//根据身份证获取服务人员建档信息
    public static String JIASHU_INFO_BY_IDCARD_URL = SERVER_ADDRESS + "/visitapp/getMembersInfo";//根据身份证获取家属信息
    //----------------------------------------------------------------------------------------------------------

    //--------------------------------------------身份证建档-----------------------------------------------
    public static String COUNTRY_INFO_URL = SERVER_ADDRESS + "/visitapp/getCommunityList";//根据区域获取街道信息
    public static String IDCARD_JIANDANG_UPLOAD_PIC_URL = SERVER_ADDRESS + "/visitapp/savePictureImges";//上传身份证建档图片
    public static String IDCARD_JIANDANG_INFO_URL = SERVER_ADDRESS + "/visitapp/getByCard";//身份证查询老人信息


    //-----------------------------------------人员服务范围---------------------------------------------------
    public static String USER_AREA_URL = SERVER_ADDRESS + "/visitapp/getServiceArea";//服务人员获取自己服务范围
    public static String MODIFY_USER_AREA_URL = SERVER_ADDRESS + "/visitapp/updateServiceArea";//服务人员服务范围修改
//-----------------------------------------运营中的申请---------------------------------------------------

    public static String APPLY_URL = SERVER_ADDRESS + "/visitapp/bjtAppTTheelderlyShSave";//申请提交

    /*
     * 巡视
     */
    public static String XUNSHI_UNSOLVE_URL = SERVER_ADDRESS + "/visitapp/bjtAppTPatrolvisitList";//获取未解决问题列表
    public static String XUNSHI_SOLVE_RESULT_URL = SERVER_ADDRESS + "/visitapp/solveProblem";//上传问题解决结果
    /**
     * Shares /visitapp/endTourVisits with PHONE_TANFANG_END_URL below. The two fields hold the
     * same address but are separate copies.
     */
    public static String END_XUNSHI_URL = SERVER_ADDRESS + "/visitapp/endTourVisits";//结束巡视
    public static String XUNSHI_DETAIL_URL = SERVER_ADDRESS + "/visitapp/getBjtAppTPatrolvisit";//巡视详情
    public static String XUNSHI_PHONE_OBJECT_URL = SERVER_ADDRESS + "/visitapp/visitsTheelderlySel";//巡视获取电话对象
    public static String XUNSHI_LAST_GRADE_URL = SERVER_ADDRESS + "/visitapp/upToBjtAppTPatrolvisit";//上次巡视评分

    /*
     * 拓访
     */
    public static String PHONE_TANFANG_END_URL = SERVER_ADDRESS + "/visitapp/endTourVisits";//结束拓访
    /**
     * A third field resolving to /visitapp/queryBjtAppTPersonal, alongside SERVICE_PERSON_LIST_URL
     * and SERVICE_RECORD_RENYUAN_URL.
     */
    public static String GET_MEMBER_URL = SERVER_ADDRESS + "/visitapp/queryBjtAppTPersonal";//获取电话对象范围（服务人员对象）
    public static String END_SERVICE_UPLOAD_FILE_URL = SERVER_ADDRESS + "/visitapp/saveDetailPictureImges";//结束服务上传证明材料（文件和图片）
    /**
     * Differs from the single-upload endpoint above only by the List suffix.
     * PATROL_UPLOAD_FILE_URL reuses the single-upload path, not this one.
     */
    public static String END_SERVICE_UPLOAD_MULTI_FILE_URL = SERVER_ADDRESS + "/visitapp/saveDetailPictureImgesList";//结束服务上传证明材料（多文件和图片）

    public static String NFC_URL = SERVER_ADDRESS + "/visitapp/setLrDetailsNFC"; //上传NFC信息
    public static String SCAN_WAY_URL = SERVER_ADDRESS + "/visitapp/serviceMode"; //获取服务方式
    public static String RYFL_URL = SERVER_ADDRESS + "/visitapp/subsidymethodType"; //获取补贴方式类型
    public static String UNIT_URL = SERVER_ADDRESS + "/visitapp/getSubsidyUnit"; //获取补贴单位
    public static String IS_VISIT_URL = SERVER_ADDRESS + "/visitapp/isVisit"; //获取当前是否已经签到

    public static String IS_OLD_URL = SERVER_ADDRESS + "/visitapp/isAgingProne";

    /**
     * 跟踪服务
     */
    public static String BACKTRACKING_SERVICE_URL = SERVER_ADDRESS + "/visitapp/recordLevelOne"; //跟踪服务
    public static String BACKTRACKING_END_SERVICE_URL = SERVER_ADDRESS + "/visitapp/recordEndVisit"; //结束跟踪服务


    /*-----------------------------------巡检---------------------------------------------*/
    public static String PATROLING_URL = SERVER_ADDRESS + "/unitinspectionapp/listTInspection";//巡检记录列表


    /**
     * The inspection endpoints use the /unitinspectionapp/ segment but are still built on
     * SERVER_ADDRESS, not on the bed host.
     */
    public static String PATROL_BASE_INFO_URL = SERVER_ADDRESS + "/unitinspectionapp/getSAssistantAppProvider";// 巡检基础信息
    public static String UPDATE_CONDITION__URL = SERVER_ADDRESS + "/unitinspectionapp/rectificationList";//获取整改内容
    public static String CHECK_PATROL_URL = SERVER_ADDRESS + "/unitinspectionapp/saveRectification";//提交整改
    public static String ORGANIZATION_LIST_URL = SERVER_ADDRESS + "/unitinspectionapp/unitInspectionList";//巡检单位列表
    public static String START_PATROL_URL = SERVER_ADDRESS + "/unitinspectionapp/statsInspection";//开始巡检接口
    /**
     * Unlike the other inspection fields, this one points to the /visitapp/ upload path and
     * resolves to the same address as END_SERVICE_UPLOAD_FILE_URL.
     */
    public static String PATROL_UPLOAD_FILE_URL = SERVER_ADDRESS + "/visitapp/saveDetailPictureImges";
    public static String PATROL_RECORD_URL = SERVER_ADDRESS + "/unitinspectionapp/listBjtAppTInspection";//巡检记录


    /*-------------------------------------床位--------------------------------------------*/
    public static String BED_QUANXIAN_URL = CW_ADDRESS + "/isItOpen";// 权限
    public static String CW_SERVICE_URL = CW_ADDRESS + "/sleepconditionList";//床垫服务列表
    public static String CW_INFO_DEAL_URL = _CW_ADDRESS + "/pensionBed/f/visit/statistics/dailyBedStatistics.html?deviceid=";//床位每日统计页面
    public static String WARING_TYPES_URL = CW_ADDRESS + "/warningType";//报警种类
    public static String WARING_LIST_URL = CW_ADDRESS + "/warningDataAppList";//报警列表
    public static String ONE_DEAL_URL = CW_ADDRESS + "/warningDataAppHandleWhole";//一键处理
    public static String WARING_INFO_DEAL_URL = CW_ADDRESS + "/warningDataAppHandle";//报警详情处理


    /**
     * The elderly-management, device-management and device-owner fields below all share the
     * CW_ADDRESS root. Setting the system property therefore moves them to the same host as the
     * main server.
     */
    public static String THE_OLD_MANAGER_LIST_URL = CW_ADDRESS + "/userList";//老人管理列表
    public static String BED_COUNTRY_INFO_URL = CW_ADDRESS + "/getCommunityList";//街道
    public static String OFFICE_LIST_URL = CW_ADDRESS + "/bjtBedSysOfficeList";//机构
    public static String SAVE_THE_OLD_INFO_URL = CW_ADDRESS + "/oldPersionSave";//保存信息
    public static String DELETE_THE_OLD_INFO_URL = CW_ADDRESS + "/oldPersionDel";//删除老人信息


    public static String DEVICE_MANAGER_LIST_URL = CW_ADDRESS + "/equipmentList";// 设备管理列表
    public static String UPDATE_DEVICE_URL = CW_ADDRESS + "/bjtBedSysEquipmentSave";//新增或修改
    public static String DEVICE_CODE_LIST_URL = CW_ADDRESS + "/bjtBedSysStockList";//编号；
    public static String DELETE_DEVICE_URL = CW_ADDRESS + "/untying";//删除


    public static String DEVICE_BELONG_USER_URL = CW_ADDRESS + "/userall";//设备所属用户
    public static String DEVICE_VENDOR_USER_URL = CW_ADDRESS + "/bjtBedSysManufacturerList";//设备供应商；
    /**
     * This is the last endpoint built on CW_ADDRESS. The assessment fields that follow go back to
     * SERVER_ADDRESS under /assessmentapp/, and the H5 routes after them take no base at all.
     */
    public static String DEVICE_LOG_URL = CW_ADDRESS + "/bindingRecordList";//设备日志


    /*----------------------------------能力评估录入-------------------------------------------*/
    //获取老人信息
    public static String DISABILITY_SEARCH_INFO_URL = SERVER_ADDRESS + "/assessmentapp/getTheelderly";
    //获取问题列表
    public static String DISABILITY_INFO_URL = SERVER_ADDRESS + "/assessmentapp/getPProblemList";
    //获取失能评估人员的建档状态
    public static String ASSESS_PERSON_JIANDANG_STATE_URL = SERVER_ADDRESS + "/assessmentapp/exServicer";
    //获取评估人员的列表
    public static String ASSESS_PERSON_LIST_URL = SERVER_ADDRESS + "/assessmentapp/queryBjtAppPPersonal";
    //获取待评估老人的列表
    public static String UNASSESS_OBJECT_LIST_URL = SERVER_ADDRESS + "/assessmentapp/theelderlyList";
    //根据身份证获取评估人员的信息
    public static String ASSESS_PERSON_INFO_BY_IDCARD_URL = SERVER_ADDRESS + "/assessmentapp/getServicerInfo";
    //建档提交
    public static String ASSESS_PERSON_JIANDANG_URL = SERVER_ADDRESS + "/assessmentapp/bjtAppPPersonalSave";
    //电话验证
    public static String CHECKCODE_ASSESS_PERSON_JIANDANG_URL = SERVER_ADDRESS + "/assessmentapp/exServicers";
    //开始评估
    public static String START_ASSESS_URL = SERVER_ADDRESS + "/assessmentapp/statsAssessment";
    //结束评估
    public static String END_ASSESS_URL = SERVER_ADDRESS + "/assessmentapp/endAssessment";


    /*---------------------------------评估记录--------------------------------------------*/

    //评估记录
    public static String ASSESSING_LIST_URL = SERVER_ADDRESS + "/assessmentapp/listPVisitrecord";
    //老人信息的列表
    public static String DISABILITY_RECORD_URL = SERVER_ADDRESS + "/assessmentapp/informationList";
    //老人信息的保存
    public static String PERSON_INFO_URL = SERVER_ADDRESS + "/assessmentapp/informationSave";
    //老人信息的获取
    public static String GET_COMMIT_PERSON_INFO_URL = SERVER_ADDRESS + "/assessmentapp/getInformation";
    //老人监护人的保存
    public static String GUARDIAN_INFO_URL = SERVER_ADDRESS + "/assessmentapp/guardianInformationSave";
    //老人监护人的获取
    public static String GET_GUARDIAN_INFO_URL = SERVER_ADDRESS + "/assessmentapp/getGuardianInformation";
    //老人紧急联系人的保存
    public static String RELATION_INFO_URL = SERVER_ADDRESS + "/assessmentapp/emergencyContactSave";
    //老人紧急联系人的获取
    public static String GET_RELATION_INFO_URL = SERVER_ADDRESS + "/assessmentapp/getEmergencyContact";
    //老人问题收集的保存
    public static String QUESTION_INFO_URL = SERVER_ADDRESS + "/assessmentapp/problemCollectionSave";
    //老人问题收集的获取
    public static String GET_QUESTION_INFO_URL = SERVER_ADDRESS + "/assessmentapp/problemCollectionfindList";
    //老人家庭照护者的保存
    public static String FAMILY_CARE_INFO_URL = SERVER_ADDRESS + "/assessmentapp/principalcaregiversSave";
    //老人家庭照护者的获取
    public static String GET_FAMILY_CARE_INFO_URL = SERVER_ADDRESS + "/assessmentapp/getPrincipalcaregivers";
    //老人长者照护需求联系人的保存
    public static String CARE_MANAGER_INFO_URL = SERVER_ADDRESS + "/assessmentapp/administratorsSave";
    //老人长者照护需求联系人的获取
    public static String GET_CARE_MANAGER_INFO_URL = SERVER_ADDRESS + "/assessmentapp/getAdministrators";
    //老人评估员的保存
    public static String EVALUATOR_INFO_URL = SERVER_ADDRESS + "/assessmentapp/assessorSave";
    //老人评估员的获取
    public static String GET_EVALUATOR_INFO_URL = SERVER_ADDRESS + "/assessmentapp/getAssessor";
    //获取评估记录
    public static String GET_ASSESS_RECORD_LIST_URL = SERVER_ADDRESS + "/assessmentapp/listBjtAppPVisitrecord";
    //获取评估项
    public static String GET_ASSESS_CONTENT_URL = SERVER_ADDRESS + "/assessmentapp/assessmentContent";
    //提交评估结果
    public static String GET_ASSESS_RESULT_URL = SERVER_ADDRESS + "/assessmentapp/assessmentResults";
    //获取送餐助餐接口
    public static String GET_MEAL_ASSISTANCE_SERVICE_STATUE = SERVER_ADDRESS + "/visitapp/visitrecordByCardCount";
    //获取实时定位接口
    public static String GET_REAL_TIME_LOC = SERVER_ADDRESS + "/visitapp/realTimeSave";


    /*-----------------------------------------送餐助餐-----------------------------------------------*/
    //跳转 首页
    public static String H5_MEAL_ASSISTANCE = "/#/pages/task/homePage";
    //跳转 配送餐
    public static String H5_MEAL_DELIVERY = "/#/pages/task/serviceObject";
    //跳转 送餐记录
    public static String H5_MEAL_DELIVER_RECORD = "/#/pages/task/roomService";
    //跳转 送餐详情
    public static String H5_MEAL_DELIVER_END_SERVICE = "/#/pages/task/roomServiceDetails";
    //跳转 卡识别跳转
    public static String H5_MEAL_IDENTIFY = "/#/pages/task/cardIdentification";
    //获取字典列表
    public static String GET_DICT_LIST = SERVER_ADDRESS+"/visitapp/getDictList";
    //是否享受服务
    public static String GET_WHETHER_ENJOY = SERVER_ADDRESS+"/visitapp/whetherEnjoy";
}
