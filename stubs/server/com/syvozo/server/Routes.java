/*
 * Stand-in for the app's server: its route table. Each area's class registers the paths that it serves;
 * the comments list every Api class of the app's http.request package: the path (getApi()), "[open]"
 * where no token is needed, the Api and the form fields that it posts (the Api's field names: the
 * snake_case of its setters). Open routes answer without a token; the rest need a valid one.
 */
package com.syvozo.server;

import java.util.HashMap;
import java.util.Map;

final class Routes {

    interface Handler {
        /** Returns the answer's data (null for none), or throws ApiServer.Fail. */
        Object handle(ApiServer.Call call) throws Exception;
    }

    static final class Route {
        final boolean open;
        final Handler handler;

        Route(boolean open, Handler handler) {
            this.open = open;
            this.handler = handler;
        }
    }

    private Routes() {
    }

    static Map<String, Route> table() {
        Map<String, Route> t = new HashMap<>();
        // each area's served routes (one class an area)
        UserRoutes.register(t);
        CommonRoutes.register(t);
        WalletRoutes.register(t);
        DynamicRoutes.register(t);
        IndexRoutes.register(t);
        MeRoutes.register(t);
        RoomRoutes.register(t);
        OrderRoutes.register(t);
        // common/ (CommonRequest)
        // common/allwinning AllWinningApi: list_rows type page
        // common/articles [open] ArticlesApi: type
        // common/calculadetails CalculaDetailsApi: id
        // common/buygoods BuyGoodsApi: id pay_type user_coupon_id num
        // common/charname CharnameApi: -
        // common/goodshistory GoodsHistoryApi: id
        // common/isrecharge IsRechargeApi: -
        // common/localupload LocalUploadApi: file event
        // common/reportcommit ReportCommitApi: type relation_id reason describe image
        // common/reportnotice ReportNoticeApi: -
        // common/reportreason ReportReasonApi: -
        // common/shopdrawgoodsinfoindex ShopDrawGoodsInfoIndexApi: id
        // common/shopdrawindex ShopDrawIndexApi: type list_rows page
        // common/useragreement [open] UserAgreementApi: -
        // common/winningusercode WinningUserCodeApi: id user_id

        // dynamic/ (DynamicRequest)
        // dynamic/aboutme AboutMeApi: list_rows page type
        // dynamic/add DynamicAddApi: content images latitude longitude address openswitch
        // dynamic/comment DynamicCommentApi: id content latitude longitude address type
        // dynamic/comments DynamicCommentsApi: id list_rows page type
        // dynamic/delcon DelConApi: id type
        // dynamic/detail DynamicDetailApi: id
        // dynamic/getuserinfo GetUserInfoApi: user_id
        // dynamic/like DynamicLikeApi: id type
        // dynamic/likes DynamicLikesApi: id list_rows page
        // dynamic/list DynamicListApi: list_rows page type
        // dynamic/mydynamiclist MyDynamicListApi: list_rows page user_id
        // dynamic/myvideoimage MyVideoImageApi: be_user_id file_type security list_rows page
        // dynamic/myvideoimagedel MyVideoImageDelApi: id
        // dynamic/myvideoimageperson MyVideoImagePersonApi: file_path file_type security

        // egg/ (EggFrenzyRequest)
        // egg/myrecord MyRecordApi: list_rows page
        // egg/rulesegg RuleseggApi: -
        // egg/smaahegg SmaaheggApi: type
        // egg/totallist TotalListApi: list_rows page

        // gift/ (GiftRequest)
        // gift/give GiftGiveApi: gift_num gift_id receive_userid room_kind room_id
        // gift/giverecord GiftGiveRecordApi: list_rows page type relation_id
        // gift/list GiftListApi: list_rows page vip_only type
        // gift/receiverecord GiftReceiveRecordApi: list_rows page user_id

        // index/ (IndexRequest)
        // index/allhostbrodecast AllHostBrodeCastApi: page list_rows type
        // index/banner BannerApi: list_rows page where
        // index/communicationmember CommunicationMemberApi: list_rows page type material_type
        // index/communicationslide CommunicationSlideApi: is_like user_id
        // index/likelist LikeListApi: list_rows page like_type
        // index/matchingnum MatchingNumApi: -
        // index/popularity PopularityApi: type time room_id list_rows
        // index/recommenduser RecommendUserApi: -
        // index/roomlist RoomListApi: list_rows page time
        // index/roomtypenav RoomTypeNavApi: type
        // index/savemyvoice SaveMyVoiceApi: my_voice mate_id voice_second
        // index/sayhellouser SayHelloUserApi: -
        // index/sayhi SayHiApi: id
        // index/searchroom SearchRoomApi: key_words list_rows page
        // index/starmatchmember StarMatchMemberApi: type gender
        // index/updataapp UpdataAppApi: type
        // index/userrelation UserRelationApi: type
        // index/voicetype VoiceTypeApi: -

        // me/ (MeResquest)
        // me/officialnotice OfficialNoticeApi: list_rows page
        // me/systemnotice SystemNoticeApi: list_rows page
        // me/searchuser SearchUserApi: keyword
        // me/addfriend AddFriendApi: id event
        // me/addguests AddGuestsApi: id
        // me/blacklist BlackListApi: event list_rows page
        // me/callcharge CallChargeApi: from_user_id to_user_id type process_node voice_id total_time
        // me/chatimmsg ChatImMsgApi: from_user_id to_user_id content type
        // me/couponlist CouponListApi: list_rows page type
        // me/cpinfo CpInfoApi: be_user_id
        // me/deleteblack DeleteBlackApi: id
        // me/deletefrienduser DeleteFriendUserApi: id
        // me/dicerule DiceruleRule: -
        // me/emojilist EmojiListApi: type list_rows page
        // me/fans FansApi: list_rows page
        // me/follows FollowsApi: list_rows page
        // me/friendnotice FriendNoticeApi: -
        // me/frienduserlist FriendUserListApi: list_rows page event
        // me/guests GuestsApi: list_rows page
        // me/intimacyvalue IntimacyValueApi: user_id
        // me/liveuser LiveUserApi: list_rows page
        // me/makefriend MakeFriendApi: list_rows page select_type gender max_age min_age
        // me/mengxin MengXinApi: list_rows page
        // me/mygrade MyGradeApi: type
        // me/myininvite MyIninviteApi: -
        // me/mypacksack MyPacksackApi: list_rows page type
        // me/personset PersonSetApi: receive_message on_address alert_message allow_room
        // me/platformblack PlatformBlackApi: -
        // me/respondfriend RespondFriendApi: id respond_status
        // me/searchteamser SearchTeamserApi: user_id
        // me/teamadd TeamAddApi: user_id
        // me/teamcaptain TeamCaptainApi: -
        // me/teamdel TeamDelApi: user_id
        // me/teaminfo TeamInfoApi: list_rows page
        // me/unread UnReadApi: -
        // me/usercenter UserCenterApi: -
        // me/userproperty UserPropertyApi: -
        // me/verify VerifyApi: truename idcard aimage bimage
        // me/verifyinfo VerifyInfoApi: -
        // me/vipinfo VipInfoApi: user_id
        // me/vippayamount VipPayAmountApi: act amount type vip_level device_id
        // me/vippaytype VipPayTypeApi: -
        // me/vippaytypeinfo VipPayTypeInfoApi: -

        // order/ (OrderRequest)
        // order/cancelorder CancelOrderApi: reason skill_order_id
        // order/confirm OrderConfirmApi: skill_order_id
        // order/details OrderDetailsApi: skill_order_id
        // order/evaluateorder EvaluateOrderApi: skill_order_id content level
        // order/indexrecommend IndexRecommendApi: page list_rows
        // order/mineorderlist MineOrderListApi: type status page list_rows
        // order/pay OrderPayApi: pay_type user_coupon_id order_num
        // order/placeorder PlaceOrderApi: personal_skill_id num remark
        // order/recevingorder RecevingOrderApi: skill_order_id status
        // order/recevinguser RecevingUserApi: skill_order_id status
        // order/refund OrderRefundApi: skill_order_id reason act
        // order/sayhello SayHelloApi: other_user_id
        // order/skillapply SkillApplyApi: skill_id skill_img skill_voice word price voice_second
        // order/skillcomments SkillCommentsApi: user_skill_id list_rows page
        // order/skillrecommend SkillRecommendApi: skill_id user_id
        // order/sysskillinfo SysSkillinfoApi: skill_id
        // order/sysskills SysSkillsApi: -
        // order/userskillinfo UserSkillinfoApi: user_skill_id
        // order/userskills UserSkillsApi: user_id

        // propstore/ (PropstoreRequest)
        // propstore/buy PropstoreBuyApi: days give_id id type
        // propstore/list PropstoreListApi: list_rows page type vip_only
        // propstore/user PropstoreUserApi: id

        // room/ (RoomRequest, RoomSendMsgRequest)
        // room/background RoomBackgroundApi: -
        // room/beforeenterroom BeForeEnterRoomApi: room_id user_id
        // room/clearwheatheat ClearWheatHeatApi: room_id user_id
        // room/creatroom CreatRoomApi: room_name room_image room_type_id
        // room/exists RoomExistsApi: -
        // room/info RoomInfoApi: room_id
        // room/intoexitroom IntoExitRoomApi: room_id status user_id type
        // room/kickout KickOutApi: room_id user_id time type
        // room/list RoomListApi: list_rows page type_nav
        // room/manager RoomManagerApi: room_id event list_rows page
        // room/manageroom ManageRoomApi: room_id room_notice room_background_id room_name room_password room_image room_type_id room_heart_rate room_boss_wheat room_screen
        // room/memberroom RoomMemberRoomApi: room_id event member_id
        // room/notice RoomNoticeApi: -
        // room/opencloseroom OpenCloseRoomApi: room_id type
        // room/operationwheat RoomOperationWheatApi: room_id user_id type wheat_num
        // room/random RoomRandomApi: -
        // room/redpacketsend RedPacketSendApi: money_name money_type money number to_user_id
        // room/sendmsg RoomSendMsgApi: content room_id
        // room/type RoomTypeApi: -
        // room/wheatheat WheatHeatApi: room_id user_id

        // user/ (LoginRequest, UserOperationRequest)
        // user/cancelaccount CancelAccountApi: -
        // user/changephone ChangePhoneApi: new_mobile new_captcha old_captcha
        // user/follow UserFollowApi: id
        // user/followstatus UserFollowStatusApi: id type
        // user/getcode [open] GetCodeApi: mobile event device
        // user/login [open] LoginApi: account password
        // user/loginmobile [open] LoginMobileApi: phone code
        // user/logout LogoutApi: -
        // user/perfectinfo PerfectInfoApi: nickname gender avatar city birthday age constellation work bio channel
        // user/register [open] RegisterApi: mobile code password
        // user/thirdlogin [open] ThirdLoginApi: code platform
        // user/updatapwd [open] UpDataPwdApi: mobile captcha new_password

        // wallet/ (WalletRequest)
        // wallet/diamondsinfo DiamondsInfoApi: page list_rows
        // wallet/diamondslist DiamondsListApi: -
        // wallet/diamondsscore DiamondsScoreApi: score_num
        // wallet/rechargenumlist RechargeNumListApi: -
        // wallet/withdrawalaccount WithdrawalAccountApi: type bank_name name card account
        // wallet/withdrawalrecord WithdrawalRecordApi: list_rows page
        // wallet/withdrawallist WithdrawalListApi: -
        // wallet/withdrawalaccountinfo WithdrawalAccountInfoApi: -
        // wallet/withdrawal WithdrawalApi: score
        return t;
    }

    static void open(Map<String, Route> t, String path, Handler handler) {
        t.put(path, new Route(true, handler));
    }

    static void token(Map<String, Route> t, String path, Handler handler) {
        t.put(path, new Route(false, handler));
    }
}
