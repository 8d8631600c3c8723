/*
 * Builds, once at construction, an in-memory catalogue of settings-screen keys, each identified by
 * an Android string resource id, given a type and an optional parent group, and for most
 * preference keys tied to a global or per-account setting. The constructor registers every key in
 * an id map, then reads each id's string resource to give the key a preference name and a
 * shortened name, and finally files each key into a per-type list and links it under its parent
 * group. After setup the public methods only read the four maps: callers fetch keys by id, by
 * short name, by preference name or by type, or ask for the parentless keys of the global and
 * account trees.
 */
package com.lanvino.voip.uicontroller.settings;

import android.content.Context;
import android.content.res.Resources;

import com.lanvino.common.controller.settings.EAccSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiKeyType;
import com.lanvino.common.controller.settings.branding.IGuiGroupKey;
import com.lanvino.common.controller.settings.branding.IGuiKey;
import com.lanvino.common.controller.settings.branding.IGuiKeyMap;
import com.solmetro.gd.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IGuiKeyMap over four maps that hold the same key objects; the id map is the primary
 * store, and the name, preference-name and type maps are all derived from its contents during
 * construction.
 */
public class GuiKeyMap implements IGuiKeyMap {

	// /////////////////////////////////////////////////
	// Members
	private HashMap<Integer, IGuiKey> mGuiKeys = new HashMap<Integer, IGuiKey>();
	/**
	 * Short name to key, filled in initGuiKeysStr. The short name is the preference name cut at
	 * its last underscore, or one of the fixed names set there. If two keys end up with the same
	 * short name they share one entry, and the key visited later in the id map's iteration wins.
	 */
	private HashMap<String, IGuiKey> mGuiKeysName = new HashMap<String, IGuiKey>();
	/**
	 * Full preference name to key. The preference name is the key's string resource text,
	 * unchanged; the fixed names chosen in initGuiKeysStr never replace it, so this map can hold
	 * text that the short-name map does not.
	 */
	private HashMap<String, IGuiKey> mGuiKeysPrefName = new HashMap<String, IGuiKey>();
	/**
	 * One list per key type, built in initGuiKeyGroups. A type gets a list only when at least one
	 * key of that type is registered, so a lookup for an unused type returns null rather than an
	 * empty list.
	 */
	private EnumMap<EGuiKeyType, List<IGuiKey>> mGuiKeysByType = new EnumMap<EGuiKeyType, List<IGuiKey>>(EGuiKeyType.class);

	/**
	 * Read only by initGuiKeysStr to reach string resources; nothing after the constructor uses
	 * it.
	 */
	private Context mContext;

	/**
	 * Runs the three setup passes in a fixed order. Both later passes iterate over mGuiKeys, so
	 * each must come after initGuiKeys; moved ahead of it, they would find an empty map and leave
	 * the name, preference-name and type maps empty and every group without children.
	 */
	public GuiKeyMap(Context aContext) {
		// Must be assigned before initGuiKeysStr, which reads resources through it.
		mContext = aContext;
		initGuiKeys();
		initGuiKeysStr();
		// Works from the types and parents fixed when the keys were built in initGuiKeys, and from
		// the one-entry-per-id contents of mGuiKeys.
		initGuiKeyGroups();
	}

	// /////////////////////////////////////////////////
	// Helpers
	private void initGuiKeys() {
		// Group handles are declared up front and filled below so that the preference keys created
		// later in this method can name them as their parent. A group is only a local until
		// addGuiKey stores it. Children point at it either way, but lookups and the type lists
		// include only groups that were added.
		GuiGroupKey rootAccountPrefScreen = null;
		GuiGroupKey userDetails = null;
		GuiGroupKey voiceMailCateg = null;
		GuiGroupKey accountExtras = null;
		GuiGroupKey accountAdditional = null;
		GuiGroupKey accountAdvanced = null;
		GuiGroupKey dtmfTypeCateg = null;
		GuiGroupKey travStrategy = null;
		GuiGroupKey mediaTravStrategy = null;
		GuiGroupKey transportSecurity = null;
		GuiGroupKey sipRegistration = null;
		GuiGroupKey uriFormat = null;
		GuiGroupKey udpKeepAlive = null;
		GuiGroupKey xmppKeepAlive = null;
		GuiGroupKey accountSpecificFeaturesScreen = null;
		GuiGroupKey meetMeConf = null;
		GuiGroupKey videoCallsCateg = null;
		GuiGroupKey imAndPresenceCateg = null;
		GuiGroupKey clientCallControlCateg = null;
		GuiGroupKey smsMessagingCateg = null;
		GuiGroupKey pstNumberScreen = null;
		GuiGroupKey rule1 = null;
		GuiGroupKey rule2 = null;
		GuiGroupKey rule3 = null;
		GuiGroupKey rule4 = null;
		GuiGroupKey rule5 = null;
		GuiGroupKey rule6 = null;
		GuiGroupKey rule7 = null;
		GuiGroupKey rule8 = null;
		GuiGroupKey mobileDataNetworkCateg = null;
		GuiGroupKey wifiDataNetworkCateg = null;
		GuiGroupKey callNumberDispBlockingCateg = null;
		GuiGroupKey reachabilityCateg = null;
		GuiGroupKey natTravStrategyCateg = null;
		GuiGroupKey natTravStrategyScreen = null;
		GuiGroupKey sipNetworkTravCateg = null;
		GuiGroupKey stunTurnCateg = null;
		GuiGroupKey mediaNetworkTravCateg = null;
		GuiGroupKey dnsCategory = null;
		GuiGroupKey dnsScreen = null;
		GuiGroupKey dnsCategoryDesc = null;
		GuiGroupKey tsmCategAcc = null;
		GuiGroupKey accountIMAPSyncCateg = null;
		GuiGroupKey remoteSyncCateg = null;
		
		// Handles for the global tree, which is built after the account tree. Parent links for
		// both trees are made later, so these can be created in any order relative to the account
		// groups.
		GuiGroupKey globalRootScreen = null;
		GuiGroupKey userPrefsScreen = null;
		GuiGroupKey voipOverCellCateg = null;
		GuiGroupKey incomingCallCateg = null;
		GuiGroupKey messagingCateg = null;
		GuiGroupKey additionalGlobalCateg = null;
		GuiGroupKey customColorsCateg = null;
		GuiGroupKey phoneNumberCateg = null;
		GuiGroupKey callForwardingCateg = null;
		GuiGroupKey customPrefixCallingCateg = null;
		GuiGroupKey callRecordingCateg = null;
		GuiGroupKey chromecastCateg = null;
		GuiGroupKey autoLoginCateg = null;
		GuiGroupKey advancedSettingsGlobalScreen = null;
		GuiGroupKey reachMeRulesGlobalScreen = null;
		GuiGroupKey networkTraversalStrategyCateg = null;
		GuiGroupKey stunServerCateg = null;
		GuiGroupKey mediaOptionsCateg = null;
		GuiGroupKey advancedMediaOptionsCateg = null;
		GuiGroupKey codecOptionsCateg = null;
		GuiGroupKey cellCodecsScreen = null;
		GuiGroupKey wiFiCodecsScreen = null;
		GuiGroupKey videoCodecOptionsCateg = null;
		GuiGroupKey videoCodecsScreen = null;
		GuiGroupKey vpnSupportCateg = null;
		GuiGroupKey deviceHardwareCateg = null;
		GuiGroupKey sipMiscellaneousCateg = null;
		GuiGroupKey acntRegIssueCateg = null;
		GuiGroupKey loggingScreen = null;
		GuiGroupKey applicationLogginCateg = null;
		GuiGroupKey tlsCertCateg = null;
		GuiGroupKey tsmCateg = null;
		GuiGroupKey reachMeRulesCateg = null;
		GuiGroupKey videoSettingsCateg = null;
		GuiGroupKey generalCateg = null;
		GuiGroupKey notificationSettingsCateg = null;
		GuiGroupKey ldapSettingsCateg = null;
		GuiGroupKey nabSyncCateg = null;
		GuiGroupKey imapSyncCateg = null;
		GuiGroupKey dnsServers = null;
		GuiGroupKey rcsSettings = null;
		GuiGroupKey callInProgressCateg = null;
		

		// /////
		// Root
		addGuiKey(new GuiKey(R.string.Accounts_GuiKey, EGuiKeyType.Other, null));
		// Keys of type Other with no parent. They go into the Other type list and are never linked
		// to a group. The root queries don't see them, because getGlobalRoots and getAccountRoots
		// only request the four group and preference types.
		addGuiKey(new GuiKey(R.string.PremiumFeatures_GuiKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.Help_GuiKey, EGuiKeyType.Other, null));

		// /////////////
		// Accounts/*/
		////////////////////////////////////////////////////////////
		//Groups
		rootAccountPrefScreen = new GuiGroupKey(R.string.RootAccountPrefScreen_PrefKey, EGuiKeyType.AccountRelatedGroupKey, null);
		// The account tree hangs off rootAccountPrefScreen, the only account group built with a
		// null parent. Each constructor call fixes a parent, but the parent's child lists are
		// filled later in initGuiKeyGroups, so a parent need only exist, not yet be added, when
		// its children are made.
		userDetails = new GuiGroupKey(R.string.UserDetails_PrefKey, EGuiKeyType.AccountRelatedGroupKey, rootAccountPrefScreen);
		voiceMailCateg = new GuiGroupKey(R.string.VoiceMailCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, rootAccountPrefScreen);
		accountExtras = new GuiGroupKey(R.string.AccountExtras_PrefKey, EGuiKeyType.AccountRelatedGroupKey, rootAccountPrefScreen);
		// accountAdvanced sits under accountExtras, and most of the advanced categories that
		// follow hang off it. That gives paths such as rootAccountPrefScreen > accountExtras >
		// accountAdvanced > dtmfTypeCateg.
		accountAdvanced = new GuiGroupKey(R.string.AccountAdvanced_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountExtras);
		// accountAdditional is a child of accountAdvanced, not of the account root. Its OutProxy
		// and AuthName keys therefore sit four levels below rootAccountPrefScreen: extras,
		// advanced, additional, then the key.
		accountAdditional = new GuiGroupKey(R.string.AccountAdditional_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		dtmfTypeCateg = new GuiGroupKey(R.string.DtmfTypeCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		travStrategy = new GuiGroupKey(R.string.TravStrategy_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		mediaTravStrategy = new GuiGroupKey(R.string.MediaTravStrategy_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		transportSecurity = new GuiGroupKey(R.string.TransportSecurity_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		sipRegistration = new GuiGroupKey(R.string.SipRegistration_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		uriFormat = new GuiGroupKey(R.string.UriFormat_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		udpKeepAlive = new GuiGroupKey(R.string.UdpKeepAlive_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		xmppKeepAlive = new GuiGroupKey(R.string.XmppKeepAlive_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		// Second branch under accountExtras. The feature categories built next, from video calls
		// through SMS to IMAP sync, are its children.
		accountSpecificFeaturesScreen = new GuiGroupKey(R.string.AccountSpecificFeaturesScreen_PrefKey, EGuiKeyType.AccountRelatedGroupKey,
				accountExtras);
		videoCallsCateg = new GuiGroupKey(R.string.VideoCallsCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountSpecificFeaturesScreen);
		imAndPresenceCateg = new GuiGroupKey(R.string.ImAndPresenceCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountSpecificFeaturesScreen);
		clientCallControlCateg = new GuiGroupKey(R.string.ClientCallControlCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey,
				accountSpecificFeaturesScreen);
		meetMeConf = new GuiGroupKey(R.string.MeetMeConf_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountSpecificFeaturesScreen);
		smsMessagingCateg = new GuiGroupKey(R.string.SmsMessagingCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountSpecificFeaturesScreen);
		accountIMAPSyncCateg = new GuiGroupKey(R.string.AccountIMAPSyncCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountSpecificFeaturesScreen);
		// Created among the feature groups but attached directly to the account root, beside
		// userDetails and voiceMailCateg.
		remoteSyncCateg = new GuiGroupKey(R.string.RemoteSyncCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, rootAccountPrefScreen);
		
		// Dial Plan
		pstNumberScreen = new GuiGroupKey(R.string.PstNumberScreen_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountExtras);
		// Eight rule groups share pstNumberScreen as parent; each receives its own five keys
		// further down.
		rule1 = new GuiGroupKey(R.string.Rule1_PrefKey, EGuiKeyType.AccountRelatedGroupKey, pstNumberScreen);
		rule2 = new GuiGroupKey(R.string.Rule2_PrefKey, EGuiKeyType.AccountRelatedGroupKey, pstNumberScreen);
		rule3 = new GuiGroupKey(R.string.Rule3_PrefKey, EGuiKeyType.AccountRelatedGroupKey, pstNumberScreen);
		rule4 = new GuiGroupKey(R.string.Rule4_PrefKey, EGuiKeyType.AccountRelatedGroupKey, pstNumberScreen);
		rule5 = new GuiGroupKey(R.string.Rule5_PrefKey, EGuiKeyType.AccountRelatedGroupKey, pstNumberScreen);
		rule6 = new GuiGroupKey(R.string.Rule6_PrefKey, EGuiKeyType.AccountRelatedGroupKey, pstNumberScreen);
		rule7 = new GuiGroupKey(R.string.Rule7_PrefKey, EGuiKeyType.AccountRelatedGroupKey, pstNumberScreen);
		rule8 = new GuiGroupKey(R.string.Rule8_PrefKey, EGuiKeyType.AccountRelatedGroupKey, pstNumberScreen);

		// Genband VoIP
		mobileDataNetworkCateg = new GuiGroupKey(R.string.MobileDataNetworkCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountSpecificFeaturesScreen);
		wifiDataNetworkCateg = new GuiGroupKey(R.string.WifiDataNetworkCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountSpecificFeaturesScreen);
		// Typed GlobalGroupKey although its parent is the account group accountAdvanced. The type
		// decides which list initGuiKeyGroups files it into, so getGuiKeysByType(GlobalGroupKey)
		// returns it. The parent decides where it sits in the tree, and because it has a parent it
		// never counts as a global root.
		GuiGroupKey sipMiscellaneousAccCateg = new GuiGroupKey(R.string.SipMiscellaneousAccCateg_PrefKey, EGuiKeyType.GlobalGroupKey, accountAdvanced);
		
		// Call number blocking
		callNumberDispBlockingCateg = new GuiGroupKey(R.string.CallNumberDispBlockingCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountSpecificFeaturesScreen);
		
		// Reachability
		reachabilityCateg = new GuiGroupKey(R.string.ReachabilityCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountSpecificFeaturesScreen);

		// Nat traversal
		natTravStrategyCateg = new GuiGroupKey(R.string.NatTravStrategyCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);
		// The traversal screen sits under its own category, and the SIP, STUN/TURN, media and
		// account TSM categories sit under the screen. RPortWifi, for example, is reached through
		// accountAdvanced > natTravStrategyCateg > natTravStrategyScreen > sipNetworkTravCateg.
		natTravStrategyScreen = new GuiGroupKey(R.string.NatTravStrategyScreen_PrefKey, EGuiKeyType.AccountRelatedGroupKey, natTravStrategyCateg);
		sipNetworkTravCateg = new GuiGroupKey(R.string.SipNetworkTravCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, natTravStrategyScreen);
		stunTurnCateg = new GuiGroupKey(R.string.StunTurnCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, natTravStrategyScreen);
		mediaNetworkTravCateg = new GuiGroupKey(R.string.MediaNetworkTravCateg_PrefKey, EGuiKeyType.AccountRelatedGroupKey, natTravStrategyScreen);

		// Starts a three-group chain: dnsCategory > dnsScreen > dnsCategoryDesc. The four custom
		// DNS keys attach to the innermost group, so each has six ancestors: root, extras,
		// advanced, dnsCategory, dnsScreen, dnsCategoryDesc.
		dnsCategory = new GuiGroupKey(R.string.DnsCategory_PrefKey, EGuiKeyType.AccountRelatedGroupKey, accountAdvanced);		
		dnsScreen = new GuiGroupKey(R.string.DnsScreen_PrefKey, EGuiKeyType.AccountRelatedGroupKey, dnsCategory);
		dnsCategoryDesc = new GuiGroupKey(R.string.DnsCategoryDesc_PrefKey, EGuiKeyType.AccountRelatedGroupKey, dnsScreen);
		
		// The account TSM group is nested under natTravStrategyScreen, unlike dnsCategory, which
		// hangs directly off accountAdvanced.
		tsmCategAcc = new GuiGroupKey(R.string.TsmCategAcc_PrefKey, EGuiKeyType.AccountRelatedGroupKey, natTravStrategyScreen);

		//Add Groups
		addGuiKey(rootAccountPrefScreen);
		// Groups share the id map with plain keys. The order of these calls does not change the
		// tree, because parent links are made only after every key is in the map. Each put
		// replaces any earlier entry with the same id.
		addGuiKey(userDetails);
		addGuiKey(voiceMailCateg);
		addGuiKey(accountExtras);
		addGuiKey(accountAdditional);
		addGuiKey(accountAdvanced);
		addGuiKey(dtmfTypeCateg);
		addGuiKey(travStrategy);
		addGuiKey(mediaTravStrategy);
		addGuiKey(transportSecurity);
		addGuiKey(sipRegistration);
		addGuiKey(uriFormat);
		addGuiKey(udpKeepAlive);
		addGuiKey(xmppKeepAlive);
		addGuiKey(accountSpecificFeaturesScreen);
		addGuiKey(videoCallsCateg);
		addGuiKey(imAndPresenceCateg);
		addGuiKey(clientCallControlCateg);
		addGuiKey(meetMeConf);
		addGuiKey(smsMessagingCateg);
		addGuiKey(pstNumberScreen);
		addGuiKey(rule1);
		addGuiKey(rule2);
		addGuiKey(rule3);
		addGuiKey(rule4);
		addGuiKey(rule5);
		addGuiKey(rule6);
		addGuiKey(rule7);
		addGuiKey(rule8);
		addGuiKey(mobileDataNetworkCateg);
		addGuiKey(wifiDataNetworkCateg);
		// Stored with the account groups even though its type is global; its type list and tree
		// position still follow from how it was built above.
		addGuiKey(sipMiscellaneousAccCateg);
		addGuiKey(callNumberDispBlockingCateg);
		addGuiKey(reachabilityCateg);
		addGuiKey(natTravStrategyCateg);
		addGuiKey(natTravStrategyScreen);
		addGuiKey(sipNetworkTravCateg);
		addGuiKey(stunTurnCateg);
		addGuiKey(mediaNetworkTravCateg);
		addGuiKey(accountIMAPSyncCateg);
		addGuiKey(remoteSyncCateg);
		addGuiKey(dnsCategory);
		addGuiKey(dnsScreen);
		addGuiKey(dnsCategoryDesc);
		addGuiKey(tsmCategAcc);
		
		////////////////////////////////////////////////////////////
		//Preferences	
		addGuiKey(new GuiKey(R.string.Nickname_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rootAccountPrefScreen, EAccSetting.AccountName));

		// Account preference keys: the third argument is the parent group and the fourth the
		// EAccSetting the key is tied to. Nickname, just above, is attached straight to
		// rootAccountPrefScreen, while these identity keys all share userDetails.
		addGuiKey(new GuiKey(R.string.DisplayName_PrefKey, EGuiKeyType.AccountRelatedPrefKey, userDetails, EAccSetting.DisplayName));
		addGuiKey(new GuiKey(R.string.UserName_PrefKey, EGuiKeyType.AccountRelatedPrefKey, userDetails, EAccSetting.UserName));
		addGuiKey(new GuiKey(R.string.Password_PrefKey, EGuiKeyType.AccountRelatedPrefKey, userDetails, EAccSetting.Password));
		addGuiKey(new GuiKey(R.string.ShowPassword_PrefKey, EGuiKeyType.AccountRelatedPrefKey, userDetails, EAccSetting.ShowPassword));
		addGuiKey(new GuiKey(R.string.Domain_PrefKey, EGuiKeyType.AccountRelatedPrefKey, userDetails, EAccSetting.Domain));

		addGuiKey(new GuiKey(R.string.VMNumber_PrefKey, EGuiKeyType.AccountRelatedPrefKey, voiceMailCateg, EAccSetting.VMNumber));

		addGuiKey(new GuiKey(R.string.OutProxy_PrefKey, EGuiKeyType.AccountRelatedPrefKey, accountAdditional, EAccSetting.OutProxy));
		addGuiKey(new GuiKey(R.string.AuthName_PrefKey, EGuiKeyType.AccountRelatedPrefKey, accountAdditional, EAccSetting.AuthName));

		addGuiKey(new GuiKey(R.string.GlobalIP_PrefKey, EGuiKeyType.AccountRelatedPrefKey, travStrategy, EAccSetting.GlobalIP));
		addGuiKey(new GuiKey(R.string.GlobalIP3G_PrefKey, EGuiKeyType.AccountRelatedPrefKey, travStrategy, EAccSetting.GlobalIP3G));

		addGuiKey(new GuiKey(R.string.MediaPrivateIP_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaTravStrategy, EAccSetting.MediaPrivateIP));
		addGuiKey(new GuiKey(R.string.MediaPrivateIP3G_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaTravStrategy, EAccSetting.MediaPrivateIP3G));
		addGuiKey(new GuiKey(R.string.MediaIce_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaTravStrategy, EAccSetting.MediaIce));
		addGuiKey(new GuiKey(R.string.MediaIce3G_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaTravStrategy, EAccSetting.MediaIce3G));

		addGuiKey(new GuiKey(R.string.SipTransport_PrefKey, EGuiKeyType.AccountRelatedPrefKey, transportSecurity, EAccSetting.SipTransport));
		addGuiKey(new GuiKey(R.string.EncryptAudio_PrefKey, EGuiKeyType.AccountRelatedPrefKey, transportSecurity, EAccSetting.EncryptAudio));

		addGuiKey(new GuiKey(R.string.AllowIncomingCalls_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipRegistration, EAccSetting.AllowIncomingCalls));
		// SingleReg through HandleAutoAnswer hang on sipMiscellaneousAccCateg, the globally typed
		// group. The keys themselves are AccountRelatedPrefKey, so the account preference list
		// includes them while their parent sits in the global group list.
		addGuiKey(new GuiKey(R.string.SingleReg_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipMiscellaneousAccCateg, EAccSetting.SingleReg));
		addGuiKey(new GuiKey(R.string.EnableIMS_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipMiscellaneousAccCateg, EAccSetting.EnableIMS));
		addGuiKey(new GuiKey(R.string.ConnReuse_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipMiscellaneousAccCateg, EAccSetting.ConnReuse));
		addGuiKey(new GuiKey(R.string.PassiveSessionTimer_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipMiscellaneousAccCateg, EAccSetting.PassiveSessionTimer));
		addGuiKey(new GuiKey(R.string.EnablePRACK_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipMiscellaneousAccCateg, EAccSetting.EnablePRACK));
		addGuiKey(new GuiKey(R.string.HandleAutoAnswer_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipMiscellaneousAccCateg, EAccSetting.HandleAutoAnswer));
		
		// Registration interval keys go back under sipRegistration. Interleaving them with other
		// groups' keys has no effect, since linking ignores call order.
		addGuiKey(new GuiKey(R.string.RegInterval_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipRegistration, EAccSetting.RegInterval));
		addGuiKey(new GuiKey(R.string.RegIntervalMobile_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipRegistration, EAccSetting.RegIntervalMobile));

		addGuiKey(new GuiKey(R.string.TelUri_PrefKey, EGuiKeyType.AccountRelatedPrefKey, uriFormat, EAccSetting.TelUri));

		addGuiKey(new GuiKey(R.string.Dtmf_PrefKey, EGuiKeyType.AccountRelatedPrefKey, dtmfTypeCateg, EAccSetting.DtmfType));

		addGuiKey(new GuiKey(R.string.UdpKeepaliveWifi_PrefKey, EGuiKeyType.AccountRelatedPrefKey, udpKeepAlive, EAccSetting.KeepAliveWifi));
		addGuiKey(new GuiKey(R.string.UdpKeepalive3G_PrefKey, EGuiKeyType.AccountRelatedPrefKey, udpKeepAlive, EAccSetting.KeepAlive3G));

		addGuiKey(new GuiKey(R.string.AccVideoEnabled_PrefKey, EGuiKeyType.AccountRelatedPrefKey, videoCallsCateg, EAccSetting.VideoEnabled));
		addGuiKey(new GuiKey(R.string.AlwaysOfferVideo_PrefKey, EGuiKeyType.AccountRelatedPrefKey, videoCallsCateg, EAccSetting.AlwaysOfferVideo));
		addGuiKey(new GuiKey(R.string.AutoSendVideo_PrefKey, EGuiKeyType.AccountRelatedPrefKey, videoCallsCateg, EAccSetting.AutoSendVideo));
		addGuiKey(new GuiKey(R.string.AutoSpeakerOn_PrefKey, EGuiKeyType.AccountRelatedPrefKey, videoCallsCateg, EAccSetting.AutoSpeakerOn));
		addGuiKey(new GuiKey(R.string.AccountIMPres_PrefKey, EGuiKeyType.AccountRelatedPrefKey, imAndPresenceCateg, EAccSetting.IsIMPresence));
		addGuiKey(new GuiKey(R.string.PresAgent_PrefKey, EGuiKeyType.AccountRelatedPrefKey, imAndPresenceCateg, EAccSetting.IsPresenceAgent));
		addGuiKey(new GuiKey(R.string.PublishRefresh_PrefKey, EGuiKeyType.AccountRelatedPrefKey, imAndPresenceCateg, EAccSetting.PublishRefresh));
		addGuiKey(new GuiKey(R.string.SubscribeRefresh_PrefKey, EGuiKeyType.AccountRelatedPrefKey, imAndPresenceCateg, EAccSetting.SubscribeRefresh));
		addGuiKey(new GuiKey(R.string.PresenceMode_PrefKey, EGuiKeyType.AccountRelatedPrefKey, imAndPresenceCateg, EAccSetting.GenbandPresenceMode));

		addGuiKey(new GuiKey(R.string.AccountSMS_PrefKey, EGuiKeyType.AccountRelatedPrefKey, smsMessagingCateg, EAccSetting.IsSMS));
		addGuiKey(new GuiKey(R.string.SplitSMS_PrefKey, EGuiKeyType.AccountRelatedPrefKey, smsMessagingCateg, EAccSetting.SplitSMS));
		
		addGuiKey(new GuiKey(R.string.AccountIMAPSyncEnabled_PrefKey, EGuiKeyType.AccountRelatedPrefKey, accountIMAPSyncCateg, EAccSetting.AccountIMAPSyncEnabled));

		addGuiKey(new GuiKey(R.string.CallDisposition_PrefKey, EGuiKeyType.AccountRelatedPrefKey, clientCallControlCateg, EAccSetting.CallDisposition));

		addGuiKey(new GuiKey(R.string.ChairmanPin_PrefKey, EGuiKeyType.AccountRelatedPrefKey, meetMeConf, EAccSetting.ChairpersonPIN));

		addGuiKey(new GuiKey(R.string.XmppResource_PrefKey, EGuiKeyType.AccountRelatedPrefKey, xmppKeepAlive, EAccSetting.XmppResource));
		addGuiKey(new GuiKey(R.string.XmppPriority_PrefKey, EGuiKeyType.AccountRelatedPrefKey, xmppKeepAlive, EAccSetting.XmppPriority));
		addGuiKey(new GuiKey(R.string.XmppKeepalive_PrefKey, EGuiKeyType.AccountRelatedPrefKey, xmppKeepAlive, EAccSetting.XmppKeepalive));
		addGuiKey(new GuiKey(R.string.XmppKeepAliveUsePing_PrefKey, EGuiKeyType.AccountRelatedPrefKey, xmppKeepAlive, EAccSetting.XmppKeepAliveUsePing));

		addGuiKey(new GuiKey(R.string.RemoteSyncEnabled_PrefKey, EGuiKeyType.AccountRelatedPrefKey, remoteSyncCateg, EAccSetting.RemoteSyncEnabled));
		addGuiKey(new GuiKey(R.string.RemoteSyncServer_PrefKey, EGuiKeyType.AccountRelatedPrefKey, remoteSyncCateg, EAccSetting.RemoteSyncServer));
		addGuiKey(new GuiKey(R.string.RemoteSyncPassword_PrefKey, EGuiKeyType.AccountRelatedPrefKey, remoteSyncCateg, EAccSetting.RemoteSyncPassword));
		
		// Dial Plan
		addGuiKey(new GuiKey(R.string.MatchNum1_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule1, EAccSetting.DialPlan1));
		// The match, remove-prefix, add-prefix and test-number keys of one rule all pass
		// DialPlan1. Four keys therefore share a single per-account setting and differ only in
		// resource id.
		addGuiKey(new GuiKey(R.string.RemovePrefix1_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule1, EAccSetting.DialPlan1));
		addGuiKey(new GuiKey(R.string.AddPrefix1_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule1, EAccSetting.DialPlan1));
		addGuiKey(new GuiKey(R.string.DialPlanNumberToTest1_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule1, EAccSetting.DialPlan1));
		// Built with the three-argument constructor, so no setting is passed. The key is still
		// filed under rule1 and in the AccountRelatedPrefKey list.
		addGuiKey(new GuiKey(R.string.DialPlanResult1_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule1));

		// Rules 2 to 8 repeat rule 1's five-key pattern with their own DialPlanN setting, which
		// gives 40 dial-plan keys across the eight rule groups.
		addGuiKey(new GuiKey(R.string.MatchNum2_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule2, EAccSetting.DialPlan2));
		addGuiKey(new GuiKey(R.string.RemovePrefix2_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule2, EAccSetting.DialPlan2));
		addGuiKey(new GuiKey(R.string.AddPrefix2_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule2, EAccSetting.DialPlan2));
		addGuiKey(new GuiKey(R.string.DialPlanNumberToTest2_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule2, EAccSetting.DialPlan2));
		addGuiKey(new GuiKey(R.string.DialPlanResult2_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule2));

		addGuiKey(new GuiKey(R.string.MatchNum3_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule3, EAccSetting.DialPlan3));
		addGuiKey(new GuiKey(R.string.RemovePrefix3_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule3, EAccSetting.DialPlan3));
		addGuiKey(new GuiKey(R.string.AddPrefix3_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule3, EAccSetting.DialPlan3));
		addGuiKey(new GuiKey(R.string.DialPlanNumberToTest3_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule3, EAccSetting.DialPlan3));
		addGuiKey(new GuiKey(R.string.DialPlanResult3_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule3));

		addGuiKey(new GuiKey(R.string.MatchNum4_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule4, EAccSetting.DialPlan4));
		addGuiKey(new GuiKey(R.string.RemovePrefix4_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule4, EAccSetting.DialPlan4));
		addGuiKey(new GuiKey(R.string.AddPrefix4_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule4, EAccSetting.DialPlan4));
		addGuiKey(new GuiKey(R.string.DialPlanNumberToTest4_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule4, EAccSetting.DialPlan4));
		addGuiKey(new GuiKey(R.string.DialPlanResult4_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule4));

		addGuiKey(new GuiKey(R.string.MatchNum5_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule5, EAccSetting.DialPlan5));
		addGuiKey(new GuiKey(R.string.RemovePrefix5_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule5, EAccSetting.DialPlan5));
		addGuiKey(new GuiKey(R.string.AddPrefix5_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule5, EAccSetting.DialPlan5));
		addGuiKey(new GuiKey(R.string.DialPlanNumberToTest5_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule5, EAccSetting.DialPlan5));
		addGuiKey(new GuiKey(R.string.DialPlanResult5_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule5));

		addGuiKey(new GuiKey(R.string.MatchNum6_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule6, EAccSetting.DialPlan6));
		addGuiKey(new GuiKey(R.string.RemovePrefix6_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule6, EAccSetting.DialPlan6));
		addGuiKey(new GuiKey(R.string.AddPrefix6_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule6, EAccSetting.DialPlan6));
		addGuiKey(new GuiKey(R.string.DialPlanNumberToTest6_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule6, EAccSetting.DialPlan6));
		addGuiKey(new GuiKey(R.string.DialPlanResult6_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule6));

		addGuiKey(new GuiKey(R.string.MatchNum7_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule7, EAccSetting.DialPlan7));
		addGuiKey(new GuiKey(R.string.RemovePrefix7_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule7, EAccSetting.DialPlan7));
		addGuiKey(new GuiKey(R.string.AddPrefix7_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule7, EAccSetting.DialPlan7));
		addGuiKey(new GuiKey(R.string.DialPlanNumberToTest7_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule7, EAccSetting.DialPlan7));
		addGuiKey(new GuiKey(R.string.DialPlanResult7_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule7));

		addGuiKey(new GuiKey(R.string.MatchNum8_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule8, EAccSetting.DialPlan8));
		addGuiKey(new GuiKey(R.string.RemovePrefix8_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule8, EAccSetting.DialPlan8));
		addGuiKey(new GuiKey(R.string.AddPrefix8_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule8, EAccSetting.DialPlan8));
		addGuiKey(new GuiKey(R.string.DialPlanNumberToTest8_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule8, EAccSetting.DialPlan8));
		addGuiKey(new GuiKey(R.string.DialPlanResult8_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rule8));

		// Genband VoIP
		addGuiKey(new GuiKey(R.string.Allow3gCallsAcc_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mobileDataNetworkCateg, EAccSetting.Allow3gCallAcc));
		// The first two mobile-data keys have global counterparts under voipOverCellCateg that use
		// different resource ids and ESetting values. The two sets are kept as separate keys, so
		// each account and the global level hold their own values.
		addGuiKey(new GuiKey(R.string.AllowVoipCallsAcc_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mobileDataNetworkCateg, EAccSetting.AllowVoipCallsAcc));
		addGuiKey(new GuiKey(R.string.MobileDN_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mobileDataNetworkCateg, EAccSetting.GenbandMobileDn));
		addGuiKey(new GuiKey(R.string.MobileDataCallingMode_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mobileDataNetworkCateg, EAccSetting.GenbandMobileDataCallingMode));
		addGuiKey(new GuiKey(R.string.WifiCallingMode_PrefKey, EGuiKeyType.AccountRelatedPrefKey, wifiDataNetworkCateg, EAccSetting.GenbandAccWifiCallingMode));
		
		// Call Number Display Blocking
		addGuiKey(new GuiKey(R.string.CallBlockingEnable_PrefKey, EGuiKeyType.AccountRelatedPrefKey, callNumberDispBlockingCateg, EAccSetting.CallNumberDisplayBlocking));
		
		// Reachability
		addGuiKey(new GuiKey(R.string.UsePushNotifications_PrefKey, EGuiKeyType.AccountRelatedPrefKey, reachabilityCateg, EAccSetting.UsePushNotifications));
		
		// Nat traversal
		addGuiKey(new GuiKey(R.string.PreferredNetworkInterface_PrefKey, EGuiKeyType.AccountRelatedPrefKey, natTravStrategyCateg, EAccSetting.PreferredNetworkInterfaceType));

		// NatTraversalStrategy hangs on the screen itself rather than on one of its categories.
		// PreferredNetworkInterfaceType, above, sits one level higher on natTravStrategyCateg.
		addGuiKey(new GuiKey(R.string.NatTravStrategy_PrefKey, EGuiKeyType.AccountRelatedPrefKey, natTravStrategyScreen, EAccSetting.NatTraversalStrategy));

		addGuiKey(new GuiKey(R.string.RPortWifi_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipNetworkTravCateg, EAccSetting.RPortWifi));
		addGuiKey(new GuiKey(R.string.RPortMobile_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipNetworkTravCateg, EAccSetting.RPortMobile));
		addGuiKey(new GuiKey(R.string.ConnReuseWifi_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipNetworkTravCateg, EAccSetting.ConnectionReuseWifi));
		addGuiKey(new GuiKey(R.string.ConnReuseMobile_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipNetworkTravCateg, EAccSetting.ConnectionReuseMobile));
		addGuiKey(new GuiKey(R.string.UseStunSipWifi_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipNetworkTravCateg, EAccSetting.UseStunSipWifi));
		addGuiKey(new GuiKey(R.string.UseStunSipMobile_PrefKey, EGuiKeyType.AccountRelatedPrefKey, sipNetworkTravCateg, EAccSetting.UseStunSipMobile));

		addGuiKey(new GuiKey(R.string.StunTurnServ_PrefKey, EGuiKeyType.AccountRelatedPrefKey, stunTurnCateg, EAccSetting.StunTurnSrv));
		addGuiKey(new GuiKey(R.string.StunTurnUsername_PrefKey, EGuiKeyType.AccountRelatedPrefKey, stunTurnCateg, EAccSetting.TurnSrvUsername));
		addGuiKey(new GuiKey(R.string.StunTurnPassword_PrefKey, EGuiKeyType.AccountRelatedPrefKey, stunTurnCateg, EAccSetting.TurnSrvPassword));
		addGuiKey(new GuiKey(R.string.UseDns_PrefKey, EGuiKeyType.AccountRelatedPrefKey, stunTurnCateg, EAccSetting.UseDnsSrv));

		addGuiKey(new GuiKey(R.string.UseStunWifi_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaNetworkTravCateg, EAccSetting.UseStunWifi));
		addGuiKey(new GuiKey(R.string.UseStunMobile_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaNetworkTravCateg, EAccSetting.UseStunMobile));
		addGuiKey(new GuiKey(R.string.UseIceWifi_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaNetworkTravCateg, EAccSetting.UseIceWifi));
		addGuiKey(new GuiKey(R.string.UseIceMobile_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaNetworkTravCateg, EAccSetting.UseIceMobile));
		addGuiKey(new GuiKey(R.string.UseTurnWifi_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaNetworkTravCateg, EAccSetting.UseTurnWifi));
		addGuiKey(new GuiKey(R.string.UseTurnMobile_PrefKey, EGuiKeyType.AccountRelatedPrefKey, mediaNetworkTravCateg, EAccSetting.UseTurnMobile));
		
		// DNS
		addGuiKey(new GuiKey(R.string.Dns1_PrefKey, EGuiKeyType.AccountRelatedPrefKey, dnsCategoryDesc, EAccSetting.CustomDns1));
		// Dns2 to Dns4 follow Dns1 under dnsCategoryDesc, each with its own CustomDnsN setting.
		// They are distinct from the global DnsServerN keys registered later.
		addGuiKey(new GuiKey(R.string.Dns2_PrefKey, EGuiKeyType.AccountRelatedPrefKey, dnsCategoryDesc, EAccSetting.CustomDns2));
		addGuiKey(new GuiKey(R.string.Dns3_PrefKey, EGuiKeyType.AccountRelatedPrefKey, dnsCategoryDesc, EAccSetting.CustomDns3));
		addGuiKey(new GuiKey(R.string.Dns4_PrefKey, EGuiKeyType.AccountRelatedPrefKey, dnsCategoryDesc, EAccSetting.CustomDns4));
		
		// TSM Account 
		addGuiKey(new GuiKey(R.string.TsmSrvAcc_PrefKey, EGuiKeyType.AccountRelatedPrefKey, tsmCategAcc, EAccSetting.TsmSrvAcc));
		addGuiKey(new GuiKey(R.string.TsmTransportAcc_PrefKey, EGuiKeyType.AccountRelatedPrefKey, tsmCategAcc, EAccSetting.TsmTransportAcc));
		
		// The media transport, redundancy, balancing and Nagle keys share the account TSM group
		// with the server and transport keys above.
		addGuiKey(new GuiKey(R.string.TscfMedTranAcc_PrefKey, EGuiKeyType.AccountRelatedPrefKey, tsmCategAcc, EAccSetting.TscfMediaTransportAcc));
		addGuiKey(new GuiKey(R.string.TscfMedRedunFactAcc_PrefKey, EGuiKeyType.AccountRelatedPrefKey, tsmCategAcc, EAccSetting.TscfMediaRedundancyFactorAcc));
		addGuiKey(new GuiKey(R.string.TscfMedUseLdBalanAcc_PrefKey, EGuiKeyType.AccountRelatedPrefKey, tsmCategAcc, EAccSetting.TscfMediaUseBalancingAcc));
		addGuiKey(new GuiKey(R.string.TscfUseNagleAcc_PrefKey, EGuiKeyType.AccountRelatedPrefKey, tsmCategAcc, EAccSetting.TscfUseNagleAcc));

		//Phytter
		addGuiKey(new GuiKey(R.string.PhytterPoints_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rootAccountPrefScreen, EAccSetting.Points));
		// These three root-level account keys carry no setting. Together with Nickname and the
		// Points key they are the only account preference keys whose parent is
		// rootAccountPrefScreen directly.
		addGuiKey(new GuiKey(R.string.SignUpForNewAccount_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rootAccountPrefScreen));
		addGuiKey(new GuiKey(R.string.PhytterSettings_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rootAccountPrefScreen));
		addGuiKey(new GuiKey(R.string.PurchasePhytterPoints_PrefKey, EGuiKeyType.AccountRelatedPrefKey, rootAccountPrefScreen));

		// /////////
		// General/*/
		//Groups
		globalRootScreen = new GuiGroupKey(R.string.GlobalRootScreen_PrefKey, EGuiKeyType.GlobalGroupKey, null);

		/* General root categories */		
		userPrefsScreen = new GuiGroupKey(R.string.UserPrefsScreen_PrefKey, EGuiKeyType.GlobalGroupKey, globalRootScreen);
		// globalRootScreen is built with a null parent. The four screens made here are its direct
		// children, and every other group created in this section descends from one of them.
		advancedSettingsGlobalScreen = new GuiGroupKey(R.string.AdvancedSettingsGlobalScreen_PrefKey, EGuiKeyType.GlobalGroupKey, globalRootScreen);
		reachMeRulesGlobalScreen = new GuiGroupKey(R.string.ReachMeRulesGlobalScreen_PrefKey, EGuiKeyType.GlobalGroupKey, globalRootScreen);
		loggingScreen = new GuiGroupKey(R.string.LoggingScreen_PrefKey, EGuiKeyType.GlobalGroupKey, globalRootScreen);
		
		/* User Preferences Screen */
		voipOverCellCateg = new GuiGroupKey(R.string.VoipOverCellCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		// Every user-preference category built here is a direct child of userPrefsScreen; none of
		// them nests another category.
		incomingCallCateg = new GuiGroupKey(R.string.IncomingCallCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);				
		messagingCateg = new GuiGroupKey(R.string.MessagingCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		additionalGlobalCateg = new GuiGroupKey(R.string.AdditionalGlobalCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		customColorsCateg = new GuiGroupKey(R.string.CustomColorsCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		phoneNumberCateg = new GuiGroupKey(R.string.PhoneNumberCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		callForwardingCateg = new GuiGroupKey(R.string.CallForwardingCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		customPrefixCallingCateg = new GuiGroupKey(R.string.CustomPrefixCallingCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		callRecordingCateg = new GuiGroupKey(R.string.CallRecordingCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		chromecastCateg = new GuiGroupKey(R.string.ChromecastCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		autoLoginCateg = new GuiGroupKey(R.string.AutoLoginCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		videoSettingsCateg = new GuiGroupKey(R.string.VideoSettingsCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		generalCateg = new GuiGroupKey(R.string.GeneralCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		notificationSettingsCateg = new GuiGroupKey(R.string.NotificationSettingsCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		ldapSettingsCateg = new GuiGroupKey(R.string.LdapSettingsCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		nabSyncCateg = new GuiGroupKey(R.string.NabSyncCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		imapSyncCateg = new GuiGroupKey(R.string.IMAPSyncCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		rcsSettings = new GuiGroupKey(R.string.RcsSettings_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		callInProgressCateg = new GuiGroupKey(R.string.CallInProgressCateg_PrefKey, EGuiKeyType.GlobalGroupKey, userPrefsScreen);
		
		
		/* Advanced Settings Screen */
		networkTraversalStrategyCateg = new GuiGroupKey(R.string.NetworkTraversalStrategyCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		// Categories of the advanced screen. The codec screens and dnsServers below add one more
		// level beneath some of them.
		stunServerCateg = new GuiGroupKey(R.string.StunServerCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		mediaOptionsCateg = new GuiGroupKey(R.string.MediaOptionsCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		advancedMediaOptionsCateg = new GuiGroupKey(R.string.AdvancedMediaOptionsCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);				
		codecOptionsCateg = new GuiGroupKey(R.string.CodecOptionsCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		vpnSupportCateg = new GuiGroupKey(R.string.VpnSupportCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		
		// The cell and Wi-Fi codec screens both sit under codecOptionsCateg. videoCodecsScreen
		// sits under its own category, videoCodecOptionsCateg, which is a sibling of
		// codecOptionsCateg.
		cellCodecsScreen = new GuiGroupKey(R.string.CellCodecsScreen_PrefKey, EGuiKeyType.GlobalGroupKey, codecOptionsCateg);
		wiFiCodecsScreen = new GuiGroupKey(R.string.WiFiCodecsScreen_PrefKey, EGuiKeyType.GlobalGroupKey, codecOptionsCateg);
		videoCodecOptionsCateg = new GuiGroupKey(R.string.VideoCodecOptionsCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		videoCodecsScreen = new GuiGroupKey(R.string.VideoCodecsScreen_PrefKey, EGuiKeyType.GlobalGroupKey, videoCodecOptionsCateg);
		deviceHardwareCateg = new GuiGroupKey(R.string.DeviceHardwareCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		acntRegIssueCateg = new GuiGroupKey(R.string.AcntRegIssueCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		sipMiscellaneousCateg = new GuiGroupKey(R.string.SipMiscellaneousCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);

		tlsCertCateg = new GuiGroupKey(R.string.TLSCertCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		tsmCateg = new GuiGroupKey(R.string.TsmCateg_PrefKey, EGuiKeyType.GlobalGroupKey, advancedSettingsGlobalScreen);
		
		// The reach-me screen has this single category. The three keys later attached to it pass
		// no setting.
		reachMeRulesCateg = new GuiGroupKey(R.string.ReachMeRulesCateg_PrefKey, EGuiKeyType.GlobalGroupKey, reachMeRulesGlobalScreen);
		
		// dnsServers is nested inside networkTraversalStrategyCateg. Besides the three codec
		// screens, it is the only group two levels below the advanced screen.
		dnsServers = new GuiGroupKey(R.string.DnsServers_PrefKey, EGuiKeyType.GlobalGroupKey, networkTraversalStrategyCateg);

		// The logging screen's only category; the verbose-logging, send, delete and statistics
		// keys all attach here.
		applicationLogginCateg = new GuiGroupKey(R.string.ApplicationLogginCateg_PrefKey, EGuiKeyType.GlobalGroupKey, loggingScreen);

		//Add Groups
		addGuiKey(globalRootScreen);		
		// Adds the global groups. Name, preference-name and type lookups find a group only if it
		// is put here or in the account section.
		addGuiKey(userPrefsScreen);
		addGuiKey(voipOverCellCateg);
		addGuiKey(incomingCallCateg);
		addGuiKey(messagingCateg);
		addGuiKey(additionalGlobalCateg);
		addGuiKey(customColorsCateg);
		addGuiKey(phoneNumberCateg);
		addGuiKey(callForwardingCateg);
		addGuiKey(customPrefixCallingCateg);
		addGuiKey(callRecordingCateg);
		addGuiKey(chromecastCateg);
		addGuiKey(autoLoginCateg);		
		// accountSpecificFeaturesScreen was already put in the account section. Putting the same
		// object under the same id again leaves the map unchanged, and initGuiKeyGroups still
		// visits it once because the map keeps one entry per id.
		addGuiKey(accountSpecificFeaturesScreen);		
		addGuiKey(advancedSettingsGlobalScreen);
		addGuiKey(reachMeRulesGlobalScreen);
		addGuiKey(networkTraversalStrategyCateg);
		addGuiKey(stunServerCateg);
		addGuiKey(mediaOptionsCateg);
		addGuiKey(advancedMediaOptionsCateg);
		addGuiKey(codecOptionsCateg);
		addGuiKey(vpnSupportCateg);
		addGuiKey(cellCodecsScreen);		
		addGuiKey(wiFiCodecsScreen);
		addGuiKey(videoCodecOptionsCateg);
		addGuiKey(videoCodecsScreen);
		addGuiKey(deviceHardwareCateg);		
		addGuiKey(sipMiscellaneousCateg);
		addGuiKey(acntRegIssueCateg);
		addGuiKey(loggingScreen);
		addGuiKey(applicationLogginCateg);		
		addGuiKey(videoSettingsCateg);
		addGuiKey(generalCateg);
		addGuiKey(notificationSettingsCateg);
		addGuiKey(ldapSettingsCateg);	
		addGuiKey(tlsCertCateg);	
		addGuiKey(tsmCateg);	
		addGuiKey(reachMeRulesCateg);	
		addGuiKey(nabSyncCateg);
		addGuiKey(imapSyncCateg);	
		addGuiKey(dnsServers);	
		addGuiKey(rcsSettings);
		addGuiKey(callInProgressCateg);
		
		////////////////////////////////////////////////////////////		
		//Preferences
		addGuiKey(new GuiKey(R.string.Allow3gCalls_PrefKey, EGuiKeyType.GlobalPrefKey, voipOverCellCateg, ESetting.Allow3gCall));	
		// Global preference keys pass an ESetting, not an EAccSetting, as the fourth argument.
		// Their GlobalPrefKey type files them in the list that getGlobalRoots scans.
		addGuiKey(new GuiKey(R.string.AllowVoipCalls_PrefKey, EGuiKeyType.GlobalPrefKey, voipOverCellCateg, ESetting.AllowVoipCalls));		
		
		addGuiKey(new GuiKey(R.string.PlayRingtone_PrefKey, EGuiKeyType.GlobalPrefKey, incomingCallCateg, ESetting.PlayRingtone));		
		addGuiKey(new GuiKey(R.string.Vibrate_PrefKey, EGuiKeyType.GlobalPrefKey, incomingCallCateg, ESetting.Vibrate));	
		addGuiKey(new GuiKey(R.string.ContactImage_PrefKey, EGuiKeyType.GlobalPrefKey, incomingCallCateg, ESetting.ContactImage));
		addGuiKey(new GuiKey(R.string.Ringtone_PrefKey, EGuiKeyType.GlobalPrefKey, incomingCallCateg, ESetting.Ringtone));		
		
		addGuiKey(new GuiKey(R.string.GlobalIMPres_PrefKey, EGuiKeyType.GlobalPrefKey, messagingCateg, ESetting.ImPresence));		
		addGuiKey(new GuiKey(R.string.GlobalSMS_PrefKey, EGuiKeyType.GlobalPrefKey, messagingCateg, ESetting.Sms));	
		addGuiKey(new GuiKey(R.string.ImAlertSound_PrefKey, EGuiKeyType.GlobalPrefKey, messagingCateg, ESetting.ImAlertSound));	
		addGuiKey(new GuiKey(R.string.ImAlertVibration_PrefKey, EGuiKeyType.GlobalPrefKey, messagingCateg, ESetting.ImAlertVibration));			
		addGuiKey(new GuiKey(R.string.ImAlertTextTone_PrefKey, EGuiKeyType.GlobalPrefKey, messagingCateg, ESetting.ImAlertTextTone));
		addGuiKey(new GuiKey(R.string.ImFocusTab_PrefKey, EGuiKeyType.GlobalPrefKey, messagingCateg, ESetting.ImFocusTab));
		
		// Call in progress
		addGuiKey(new GuiKey(R.string.AutoRecordOnOff_PrefKey, EGuiKeyType.GlobalPrefKey, callInProgressCateg, ESetting.AutoRecordOnOff));
		// Call-in-progress keys. Their group is created last among the user-preference categories,
		// but its keys can be registered at any point, since linking happens after all puts.
		addGuiKey(new GuiKey(R.string.PlayMusicOnHold_PrefKey, EGuiKeyType.GlobalPrefKey, callInProgressCateg, ESetting.PlayMusicOnHold));
		addGuiKey(new GuiKey(R.string.NativeCallInterruption_PrefKey, EGuiKeyType.GlobalPrefKey, callInProgressCateg, ESetting.NativeCallInterruption));
		
		addGuiKey(new GuiKey(R.string.PlayKeypadTone_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, ESetting.PlayKeypadTone));	
		addGuiKey(new GuiKey(R.string.CallIntercept_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, ESetting.CallIntercept));
		addGuiKey(new GuiKey(R.string.WifiLock_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, ESetting.WifiLock));		
		addGuiKey(new GuiKey(R.string.AutoStartOnBoot_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, ESetting.AutoStartOnBoot));		
		addGuiKey(new GuiKey(R.string.ShowLossInCall_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, ESetting.ShowPacketLoss));
			
		addGuiKey(new GuiKey(R.string.SingleTouchtoCall_PrefKey, EGuiKeyType.GlobalPrefKey, phoneNumberCateg, ESetting.SingleTouchtoCall));							
		addGuiKey(new GuiKey(R.string.AutoRecordCalls_PrefKey, EGuiKeyType.GlobalPrefKey, callRecordingCateg, ESetting.AutoRecordCalls));
		// The view and delete recording keys have a parent but no setting; only the auto-record
		// key beside them is tied to one.
		addGuiKey(new GuiKey(R.string.ViewRecordings_PrefKey, EGuiKeyType.GlobalPrefKey, callRecordingCateg));
		addGuiKey(new GuiKey(R.string.DeleteRecordings_PrefKey, EGuiKeyType.GlobalPrefKey, callRecordingCateg));
		
		addGuiKey(new GuiKey(R.string.ChromecastEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, chromecastCateg, ESetting.ChromecastEnabled));
		addGuiKey(new GuiKey(R.string.ChromecastLocalIp_PrefKey, EGuiKeyType.GlobalPrefKey, chromecastCateg, ESetting.ChromecastLoacalIp));
		addGuiKey(new GuiKey(R.string.ChromecastRemoteIp_PrefKey, EGuiKeyType.GlobalPrefKey, chromecastCateg, ESetting.ChromecastRemoteIp));		
		
		addGuiKey(new GuiKey(R.string.AutoLogin_PrefKey, EGuiKeyType.GlobalPrefKey, autoLoginCateg, ESetting.ProvisioningAutoLogin));
		// The logout key carries no setting, unlike the auto-login key above it in the same group.
		addGuiKey(new GuiKey(R.string.ProvisionLogout_PrefKey, EGuiKeyType.GlobalPrefKey, autoLoginCateg));
		
		addGuiKey(new GuiKey(R.string.ContactSortOrder_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, ESetting.ContactSortOrder));		
		addGuiKey(new GuiKey(R.string.ContactDisplayOrder_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, ESetting.ContactDisplayOrder));
		addGuiKey(new GuiKey(R.string.UsePhoneticSorting_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, ESetting.UsePhoneticSorting));									
		addGuiKey(new GuiKey(R.string.UseLEDNotifications_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, ESetting.UseLEDNotifications));
		
		addGuiKey(new GuiKey(R.string.ForwardCalls_PrefKey, EGuiKeyType.GlobalPrefKey, callForwardingCateg, ESetting.ForwardCalls));		
		addGuiKey(new GuiKey(R.string.ForwardToNumber_PrefKey, EGuiKeyType.GlobalPrefKey, callForwardingCateg, ESetting.ForwardToNumber));
		
		addGuiKey(new GuiKey(R.string.CustomPrefixCallingEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, customPrefixCallingCateg, ESetting.CustomPrefixCallingEnabled));
		addGuiKey(new GuiKey(R.string.CustomPrefixCallingNumber_PrefKey, EGuiKeyType.GlobalPrefKey, customPrefixCallingCateg, ESetting.CustomPrefixCallingNumber));
		
		//IMAP Sync
		addGuiKey(new GuiKey(R.string.IMAPSyncEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, imapSyncCateg, ESetting.IMAPSyncEnabled));
		addGuiKey(new GuiKey(R.string.IMAPSyncMailbox_PrefKey, EGuiKeyType.GlobalPrefKey, imapSyncCateg, ESetting.IMAPSyncMailbox));
		addGuiKey(new GuiKey(R.string.IMAPSyncPassword_PrefKey, EGuiKeyType.GlobalPrefKey, imapSyncCateg, ESetting.IMAPSyncPassword));
		addGuiKey(new GuiKey(R.string.IMAPSyncHost_PrefKey, EGuiKeyType.GlobalPrefKey, imapSyncCateg, ESetting.IMAPSyncHost));
		
		
		
		// General > Advanced Settings Screen
		addGuiKey(new GuiKey(R.string.NetworkTravStrategy_PrefKey, EGuiKeyType.GlobalPrefKey, networkTraversalStrategyCateg, ESetting.NetworkTravStrategy));
		// The first four global traversal keys go under networkTraversalStrategyCateg. The STUN
		// server address gets its own stunServerCateg, a sibling category on the advanced screen.
		addGuiKey(new GuiKey(R.string.Stun_PrefKey, EGuiKeyType.GlobalPrefKey, networkTraversalStrategyCateg, ESetting.UseStun));
		addGuiKey(new GuiKey(R.string.Stun3G_PrefKey, EGuiKeyType.GlobalPrefKey, networkTraversalStrategyCateg, ESetting.UseStun3G));
		addGuiKey(new GuiKey(R.string.DnsSrv_PrefKey, EGuiKeyType.GlobalPrefKey, networkTraversalStrategyCateg, ESetting.DnsSrv));		
		addGuiKey(new GuiKey(R.string.StunSrv_PrefKey, EGuiKeyType.GlobalPrefKey, stunServerCateg, ESetting.StunSrv));
		
		// TSM Support (TMS Global)
		addGuiKey(new GuiKey(R.string.TsmSrv_PrefKey, EGuiKeyType.GlobalPrefKey, tsmCateg, ESetting.TsmSrv));
		addGuiKey(new GuiKey(R.string.TsmTransport_PrefKey, EGuiKeyType.GlobalPrefKey, tsmCateg, ESetting.TsmTransport));
		
		addGuiKey(new GuiKey(R.string.TscfMedTran_PrefKey, EGuiKeyType.GlobalPrefKey, tsmCateg, ESetting.TscfMediaTransport));
		addGuiKey(new GuiKey(R.string.TscfMedRedunFact_PrefKey, EGuiKeyType.GlobalPrefKey, tsmCateg, ESetting.TscfMediaRedundancyFactor));
		addGuiKey(new GuiKey(R.string.TscfMedUseLdBalan_PrefKey, EGuiKeyType.GlobalPrefKey, tsmCateg, ESetting.TscfMediaUseBalancing));
		
		// Include system default DNS 
		addGuiKey(new GuiKey(R.string.IncludeSystemDefalutDns_PrefKey, EGuiKeyType.GlobalPrefKey, dnsServers, ESetting.IncludeSystemDefalutDns));	
		
		// DNS servers
		addGuiKey(new GuiKey(R.string.DnsServer1_PrefKey, EGuiKeyType.GlobalPrefKey, dnsServers, ESetting.DnsServer1));
		// The global DNS servers, and the system-default toggle just above, all hang on
		// dnsServers. They are kept apart from the per-account CustomDns keys under
		// dnsCategoryDesc.
		addGuiKey(new GuiKey(R.string.DnsServer2_PrefKey, EGuiKeyType.GlobalPrefKey, dnsServers, ESetting.DnsServer2));
		addGuiKey(new GuiKey(R.string.DnsServer3_PrefKey, EGuiKeyType.GlobalPrefKey, dnsServers, ESetting.DnsServer3));
		addGuiKey(new GuiKey(R.string.DnsServer4_PrefKey, EGuiKeyType.GlobalPrefKey, dnsServers, ESetting.DnsServer4));
		
		addGuiKey(new GuiKey(R.string.UseBluetooth_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.UseBluetooth));
		addGuiKey(new GuiKey(R.string.Vad_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.Vad));
		addGuiKey(new GuiKey(R.string.Qos_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.Qos));				
		addGuiKey(new GuiKey(R.string.QosSipDscpValue_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.QosSipDscpValue));
		addGuiKey(new GuiKey(R.string.QosRtpDscpValue_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.QosRtpDscpValue));
		addGuiKey(new GuiKey(R.string.NoiseReduction_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.NoiseReduction));
		addGuiKey(new GuiKey(R.string.EchoCancellation_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.EchoCancellation));
		addGuiKey(new GuiKey(R.string.ForceAudioTrackApi_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.ForceAudioTrackApi));		
		addGuiKey(new GuiKey(R.string.ForceSoftwareAEC_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.ForceSoftwareAEC));
		addGuiKey(new GuiKey(R.string.ForceSoftwareNS_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.ForceSoftwareNS));
		addGuiKey(new GuiKey(R.string.RTPPortStart_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.RTPPortStart));
		addGuiKey(new GuiKey(R.string.SIPPortStart_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.SIPPortStart));
		addGuiKey(new GuiKey(R.string.SIPPortEnd_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.SIPPortEnd));
		addGuiKey(new GuiKey(R.string.RTPPortAudioStart_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.RTPPortAudioStart));
		addGuiKey(new GuiKey(R.string.RTPPortAudioEnd_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.RTPPortAudioEnd));
		addGuiKey(new GuiKey(R.string.RTPPortVideoStart_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.RTPPortVideoStart));
		addGuiKey(new GuiKey(R.string.RTPPortVideoEnd_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.RTPPortVideoEnd));
		addGuiKey(new GuiKey(R.string.MicrophoneGain_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.MicrophoneGain));
		addGuiKey(new GuiKey(R.string.SpeakerGain_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.SpeakerGain));
		addGuiKey(new GuiKey(R.string.ShowAudioMeters_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.ShowAudioMeters));
		addGuiKey(new GuiKey(R.string.VariableBitrate_PrefKey, EGuiKeyType.GlobalPrefKey, mediaOptionsCateg, ESetting.VariableBitrate));
		
		
		addGuiKey(new GuiKey(R.string.AutoGainControl_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.AutoGainControl));
		addGuiKey(new GuiKey(R.string.AudioApiType_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.AudioApiType));
		addGuiKey(new GuiKey(R.string.AECMode_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.AECMode));
		addGuiKey(new GuiKey(R.string.AECModeHeadset_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.AECModeHeadset));
		addGuiKey(new GuiKey(R.string.AECModeSpeaker_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.AECModeSpeaker));			
		addGuiKey(new GuiKey(R.string.LowLatencyControl_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.LowLatencyControl));
		addGuiKey(new GuiKey(R.string.ECAudioEffect_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.ECAudioEffect));
		addGuiKey(new GuiKey(R.string.NSAudioEffect_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.NSAudioEffect));
		addGuiKey(new GuiKey(R.string.NSModeHeadset_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.NSModeHeadset));
		addGuiKey(new GuiKey(R.string.NSModeSpeaker_PrefKey, EGuiKeyType.GlobalPrefKey, advancedMediaOptionsCateg, ESetting.NSModeSpeaker));
		

		// Cell codec keys use resource ids without a suffix and map to ...Cell settings. The Wi-Fi
		// block below uses _Wifi ids and ...Wifi settings for the same thirteen codecs, listed in
		// a slightly different order, which has no effect because the map is keyed by id.
		addGuiKey(new GuiKey(R.string.G711_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.G711uCell));	
		addGuiKey(new GuiKey(R.string.G711a_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.G711aCell));		
		addGuiKey(new GuiKey(R.string.G722_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.G722Cell));		
		addGuiKey(new GuiKey(R.string.GSM_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.GSMCell));			
		addGuiKey(new GuiKey(R.string.ILBC_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.ILBCCell));
		addGuiKey(new GuiKey(R.string.G729_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.G729Cell));			
		addGuiKey(new GuiKey(R.string.SILK_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.SILKNBCell));	
		addGuiKey(new GuiKey(R.string.SILKWB_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.SILKWBCell));
		addGuiKey(new GuiKey(R.string.SILKHD_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.SILKHDCell));
		addGuiKey(new GuiKey(R.string.OPUSFB_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.OPUSFBCell));
		addGuiKey(new GuiKey(R.string.AMRWB_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.AMRWBCell));		
		addGuiKey(new GuiKey(R.string.SPEEXNB_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.SPEEXNBCell));			
		addGuiKey(new GuiKey(R.string.SPEEXWB_PrefKey, EGuiKeyType.GlobalPrefKey, cellCodecsScreen, ESetting.SPEEXWBCell));
		

		// Wi-Fi codec keys under wiFiCodecsScreen. Each has its own setting, so a codec can be on
		// for one network type and off for the other.
		addGuiKey(new GuiKey(R.string.G711_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.G711uWifi));	
		addGuiKey(new GuiKey(R.string.G711a_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.G711aWifi));		
		addGuiKey(new GuiKey(R.string.G722_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.G722Wifi));		
		addGuiKey(new GuiKey(R.string.GSM_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.GSMWifi));			
		addGuiKey(new GuiKey(R.string.ILBC_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.ILBCWifi));	
		addGuiKey(new GuiKey(R.string.G729_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.G729Wifi));			
		addGuiKey(new GuiKey(R.string.SILK_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.SILKNBWifi));	
		addGuiKey(new GuiKey(R.string.SILKWB_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.SILKWBWifi));
		addGuiKey(new GuiKey(R.string.SILKHD_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.SILKHDWifi));			
		addGuiKey(new GuiKey(R.string.AMRWB_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.AMRWBWifi));
		addGuiKey(new GuiKey(R.string.OPUSFB_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.OPUSFBWifi));
		addGuiKey(new GuiKey(R.string.SPEEXNB_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.SPEEXNBWifi));			
		addGuiKey(new GuiKey(R.string.SPEEXWB_Wifi_PrefKey, EGuiKeyType.GlobalPrefKey, wiFiCodecsScreen, ESetting.SPEEXWBWifi));	
		
		addGuiKey(new GuiKey(R.string.AudioInputSource_PrefKey, EGuiKeyType.GlobalPrefKey, deviceHardwareCateg, ESetting.AudioSource));
		addGuiKey(new GuiKey(R.string.PlaybackStream_PrefKey, EGuiKeyType.GlobalPrefKey, deviceHardwareCateg, ESetting.PlaybackStream));
		
		addGuiKey(new GuiKey(R.string.ShowMiscellaneous_PrefKey, EGuiKeyType.GlobalPrefKey, sipMiscellaneousCateg, ESetting.ShowMiscellaneous));
		addGuiKey(new GuiKey(R.string.SupportRport_PrefKey, EGuiKeyType.GlobalPrefKey, sipMiscellaneousCateg, ESetting.UseRport));
		addGuiKey(new GuiKey(R.string.SupportPrack_PrefKey, EGuiKeyType.GlobalPrefKey, sipMiscellaneousCateg, ESetting.UsePrack));
		addGuiKey(new GuiKey(R.string.EncodeHashInUri_PrefKey, EGuiKeyType.GlobalPrefKey, sipMiscellaneousCateg, ESetting.EncodeHashInUri));

		addGuiKey(new GuiKey(R.string.AlertInBG_PrefKey, EGuiKeyType.GlobalPrefKey, acntRegIssueCateg, ESetting.ShowRegIssueAlert));		
		
		addGuiKey(new GuiKey(R.string.UseVpnIfActive_PrefKey, EGuiKeyType.GlobalPrefKey, vpnSupportCateg, ESetting.UseVpn));					
		
		// Only two video codec keys, both attached to videoCodecsScreen, the one group under
		// videoCodecOptionsCateg.
		addGuiKey(new GuiKey(R.string.H264_PrefKey, EGuiKeyType.GlobalPrefKey, videoCodecsScreen, ESetting.H264));
		addGuiKey(new GuiKey(R.string.VP8_PrefKey, EGuiKeyType.GlobalPrefKey, videoCodecsScreen, ESetting.VP8));
		
		// General > Advanced Settings Screen > TLS Certificate
		addGuiKey(new GuiKey(R.string.VerifyTLSCert_PrefKey, EGuiKeyType.GlobalPrefKey, tlsCertCateg, ESetting.VerifyTlsCert));
				
		// General > Logging Screen
		addGuiKey(new GuiKey(R.string.VerboseLogging_PrefKey, EGuiKeyType.GlobalPrefKey, applicationLogginCateg, ESetting.VerboseLogging));		
		// The send, delete and statistics keys under the logging category have no setting;
		// VerboseLogging is the only key there that carries one.
		addGuiKey(new GuiKey(R.string.SendLog_PrefKey, EGuiKeyType.GlobalPrefKey, applicationLogginCateg));
		addGuiKey(new GuiKey(R.string.DeleteLog_PrefKey, EGuiKeyType.GlobalPrefKey, applicationLogginCateg));
		addGuiKey(new GuiKey(R.string.CallStatistics_PrefKey, EGuiKeyType.GlobalPrefKey, applicationLogginCateg));
		
		// Reach me rules
		addGuiKey(new GuiKey(R.string.DoNotDisturb_PrefKey, EGuiKeyType.GlobalPrefKey, reachMeRulesCateg));
		addGuiKey(new GuiKey(R.string.CallForwarding_PrefKey, EGuiKeyType.GlobalPrefKey, reachMeRulesCateg));
		addGuiKey(new GuiKey(R.string.RingMyNumbers_PrefKey, EGuiKeyType.GlobalPrefKey, reachMeRulesCateg));
		
		//Video Settings
		addGuiKey(new GuiKey(R.string.VideoEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, videoSettingsCateg, ESetting.VideoEnabled));
		addGuiKey(new GuiKey(R.string.VideoQualityLevel_PrefKey, EGuiKeyType.GlobalPrefKey, videoSettingsCateg, ESetting.VideoQualityLevel));
		addGuiKey(new GuiKey(R.string.DefaultCameraFront_PrefKey, EGuiKeyType.GlobalPrefKey, videoSettingsCateg, ESetting.DefaultCameraFront));
		addGuiKey(new GuiKey(R.string.VideoSendLandscape_PrefKey, EGuiKeyType.GlobalPrefKey, videoSettingsCateg, ESetting.SendLandscape));
		addGuiKey(new GuiKey(R.string.VideoRenderingMode_PrefKey, EGuiKeyType.GlobalPrefKey, videoSettingsCateg, ESetting.VideoRenderingMode));
		
		// General
		addGuiKey(new GuiKey(R.string.BatterySaverMode_PrefKey, EGuiKeyType.GlobalPrefKey, generalCateg, ESetting.BatterySaver));
		
		// Notifications
		addGuiKey(new GuiKey(R.string.NotificationsEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, notificationSettingsCateg, ESetting.NotificationsEnabled));
		addGuiKey(new GuiKey(R.string.NotificationsActiveCallEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, notificationSettingsCateg, ESetting.NotificationsActiveCallEnabled));
		addGuiKey(new GuiKey(R.string.NotificationsMissedCallEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, notificationSettingsCateg, ESetting.NotificationsMissedCallEnabled));
		addGuiKey(new GuiKey(R.string.NotificationsVoicemailEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, notificationSettingsCateg, ESetting.NotificationsVoicemailEnabled));
		addGuiKey(new GuiKey(R.string.NotificationsIMEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, notificationSettingsCateg, ESetting.NotificationsIMEnabled));
		addGuiKey(new GuiKey(R.string.NotificationsSMSEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, notificationSettingsCateg, ESetting.NotificationsSMSEnabled));
		
		//LDAP
		addGuiKey(new GuiKey(R.string.LdapEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapEnabled));
		addGuiKey(new GuiKey(R.string.LdapUserName_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapUserName));
		addGuiKey(new GuiKey(R.string.LdapPassword_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapPassword));
		addGuiKey(new GuiKey(R.string.LdapServer_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapServer));
		addGuiKey(new GuiKey(R.string.LdapRootDN_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapRootDN));
		addGuiKey(new GuiKey(R.string.LdapSearchBaseDN_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapSearchBaseDN));
		addGuiKey(new GuiKey(R.string.LdapSearchScope_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapSearchScope));
		addGuiKey(new GuiKey(R.string.LdapUseSSL_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapUseSSL));
		addGuiKey(new GuiKey(R.string.LdapEncryption_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapEncryption));
		addGuiKey(new GuiKey(R.string.LdapCertStrategy_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapCertStrategy));
		addGuiKey(new GuiKey(R.string.LdapFilters_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilters));
		addGuiKey(new GuiKey(R.string.LdapFilterDisplayName_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterDisplayName));
		addGuiKey(new GuiKey(R.string.LdapFilterFirstName_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterFirstName));
		addGuiKey(new GuiKey(R.string.LdapFilterLastName_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterLastName));
		addGuiKey(new GuiKey(R.string.LdapFilterSoftphone_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterSoftphone));
		addGuiKey(new GuiKey(R.string.LdapFilterJobTitle_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterJobTitle));
		addGuiKey(new GuiKey(R.string.LdapFilterDepartment_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterDepartment));
		addGuiKey(new GuiKey(R.string.LdapFilterCity_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterCity));
		addGuiKey(new GuiKey(R.string.LdapFilterWorkPhone_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterWorkPhone));
		addGuiKey(new GuiKey(R.string.LdapFilterHomePhone_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterHomePhone));
		addGuiKey(new GuiKey(R.string.LdapFilterMobilePhone_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterMobilePhone));
		addGuiKey(new GuiKey(R.string.LdapFilterEmail_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterEmail));
		addGuiKey(new GuiKey(R.string.LdapFilterJabber_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilterJabber));
		// Uses the same id as the LdapFilters key above. This put replaces that entry, so it keeps
		// the same setting.
		addGuiKey(new GuiKey(R.string.LdapFilters_PrefKey, EGuiKeyType.GlobalPrefKey, ldapSettingsCateg, ESetting.LdapFilters));
		
		
		//Native AB Sync
		addGuiKey(new GuiKey(R.string.NabSyncEnabled_PrefKey, EGuiKeyType.GlobalPrefKey, nabSyncCateg, ESetting.NabSyncEnabled));
		addGuiKey(new GuiKey(R.string.NabSyncAllowWifiOnly_PrefKey, EGuiKeyType.GlobalPrefKey, nabSyncCateg, ESetting.NabSyncAllowWifiOnly));
		
		//misc
		addGuiKey(new GuiKey(R.string.ProvServerUrl_GuiKey, EGuiKeyType.Other, null));
		// More parentless Other keys, outside both settings trees. Like the three at the top they
		// are reachable only by id, name, preference name or the Other type list.
		addGuiKey(new GuiKey(R.string.ProvSkipButton_GuiKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.ForgotUsername_PrefKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.ForgotPassword_PrefKey, EGuiKeyType.Other, null));

		addGuiKey(new GuiKey(R.string.ProvRegisterAcct_PrefKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.ProvRememberMe_PrefKey, EGuiKeyType.Other, null));
		
		addGuiKey(new GuiKey(R.string.CallControlTransfer_PrefKey, EGuiKeyType.Other, null));
		
		addGuiKey(new GuiKey(R.string.AboutAppendAppName_PrefKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.AboutCopyRightsLicensors_PrefKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.AboutCounterPathCopyRights_PrefKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.AboutThirdPartyCredits_PrefKey, EGuiKeyType.Other, null));
		
		addGuiKey(new GuiKey(R.string.CoBrandingLogo_PrefKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.DeleteSessionMenuItem_PrefKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.CallLogDetailsAccountInfo_PrefKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.CallStatisticsSystemMenu_PrefKey, EGuiKeyType.Other, null));
		addGuiKey(new GuiKey(R.string.ContactSipAddress_PrefKey, EGuiKeyType.Other, null));		
		
		// The custom color keys pass null explicitly as the setting. They still get
		// customColorsCateg as parent and the GlobalPrefKey type.
		addGuiKey(new GuiKey(R.string.CustomColor_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorBrandDefault_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));		
		addGuiKey(new GuiKey(R.string.ColorBrandTint_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorSelection_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorTabBar_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorNavBar_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorAuxNavBar_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorSearchBar_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorSegControl_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorPhoneCall_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorPhoneNumberBackground_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorPhoneNumberText_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));		
		addGuiKey(new GuiKey(R.string.ColorPhoneBackground_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));		
		addGuiKey(new GuiKey(R.string.ColorPhoneBackgroundExt_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorPhoneBackgroundDividers_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));		
		addGuiKey(new GuiKey(R.string.ColorPhoneText_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorPhoneSelection_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorCallKeypadBackground_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorCallText_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));
		addGuiKey(new GuiKey(R.string.ColorCallBackground_PrefKey, EGuiKeyType.GlobalPrefKey, customColorsCateg, null));	
		
		// AudioGain also passes a null setting, though it shares additionalGlobalCateg with keys
		// that do have one.
		addGuiKey(new GuiKey(R.string.AudioGain_PrefKey, EGuiKeyType.GlobalPrefKey, additionalGlobalCateg, null));
		
		addGuiKey(new GuiKey(R.string.HideDomain_PrefKey, EGuiKeyType.GlobalPrefKey, phoneNumberCateg, ESetting.HideDomain));
		addGuiKey(new GuiKey(R.string.ShowUriDomain_PrefKey, EGuiKeyType.GlobalPrefKey, phoneNumberCateg, ESetting.ShowUriDomain));
		
		// RCS Provisioning
		addGuiKey(new GuiKey(R.string.RcsProvisionUseDefault_PrefKey, EGuiKeyType.GlobalPrefKey, rcsSettings, ESetting.RcsProvisionUseDefault));
		// RCS provisioning keys under rcsSettings. The Http and Https resource ids map to settings
		// named RcsProvisionHttp and RcsProvisionHttps, so resource and setting names need not
		// match.
		addGuiKey(new GuiKey(R.string.RcsProvisionHttpServer_PrefKey, EGuiKeyType.GlobalPrefKey, rcsSettings, ESetting.RcsProvisionHttp));
		addGuiKey(new GuiKey(R.string.RcsProvisionHttpsServer_PrefKey, EGuiKeyType.GlobalPrefKey, rcsSettings, ESetting.RcsProvisionHttps));
		addGuiKey(new GuiKey(R.string.RcsProvisionUser_PrefKey, EGuiKeyType.GlobalPrefKey, rcsSettings, ESetting.RcsProvisionUsername));
		addGuiKey(new GuiKey(R.string.RcsProvisionPass_PrefKey, EGuiKeyType.GlobalPrefKey, rcsSettings, ESetting.RcsProvisionPassword));
		
		
		
	}

	/**
	 * Stores a key under its resource id. A later key with the same id replaces the earlier one,
	 * so only the latest is seen by the naming and grouping passes and by every lookup.
	 */
	private void addGuiKey(IGuiKey aGuiKey) {
		mGuiKeys.put(aGuiKey.getId(), aGuiKey);
	}

	/**
	 * Second setup pass. For each stored key it reads the string resource text, records that text
	 * as the preference name, derives a short name from it and indexes the key under both. For
	 * example, if a key's resource text were "Foo_Bar", its preference name would be "Foo_Bar" and
	 * its short name "Foo".
	 */
	private void initGuiKeysStr() {
		// Fetched once and reused for every key in the loop.
		Resources resources = mContext.getResources();
		// Iterates HashMap values, so the visiting order is unspecified. That order decides which
		// key wins in the name maps when two keys produce the same text.
		for (IGuiKey key : mGuiKeys.values()) {

			// getString throws Resources.NotFoundException for an id with no string, which would
			// abort construction. The cast on the next statement requires every stored key, group
			// keys included, to be a GuiKey, or a ClassCastException is thrown.
			String prefName = resources.getString(key.getId());

			((GuiKey) key).setPrefName(prefName);

            // The preference name is already stored, so these fixed names change only the short
            // name and its map key; mGuiKeysPrefName still uses the resource text. Each fixed name
            // keeps the _PrefKey suffix, which the cut below removes, so "UserPrefsScreen_PrefKey"
            // becomes "UserPrefsScreen".
            if (key.getId() == R.string.UserPrefsScreen_PrefKey)
                prefName ="UserPrefsScreen_PrefKey";
            else if (key.getId() == R.string.AdvancedSettingsGlobalScreen_PrefKey)
                prefName ="AdvancedSettingsGlobalScreen_PrefKey";
            else if (key.getId() == R.string.ReachMeRulesGlobalScreen_PrefKey)
                prefName ="ReachMeRulesGlobalScreen_PrefKey";
            else if (key.getId() == R.string.LoggingScreen_PrefKey)
                prefName ="LoggingScreen_PrefKey";
            else if (key.getId() == R.string.SendLog_PrefKey)
                prefName ="SendLog_PrefKey";
            else if (key.getId() == R.string.DeleteLog_PrefKey)
                prefName ="DeleteLog_PrefKey";
            else if (key.getId() == R.string.VoipOverCellCateg_PrefKey)
                prefName ="VoipOverCellCateg_PrefKey";
            else if (key.getId() == R.string.IncomingCallCateg_PrefKey)
                prefName="IncomingCallCateg_PrefKey";
            else if (key.getId() == R.string.DtmfTypeCateg_PrefKey)
                prefName="DtmfTypeCateg_PrefKey";
            else if (key.getId() == R.string.AutoStartOnBoot_PrefKey)
                prefName="AutoStartOnBoot_PrefKey";
            else if (key.getId() == R.string.AccountExtras_PrefKey)
                prefName="AccountExtras_PrefKey";

			// Cuts only at the last underscore, so text with several underscores keeps all but the
			// final segment: "A_B_C" gives "A_B". Text with no underscore stays whole, and text
			// whose only underscore is the first character becomes the empty string.
			int end = prefName.lastIndexOf("_");
			// lastIndexOf returns -1 when there is no underscore; without this check substring(0,
			// -1) would throw StringIndexOutOfBoundsException.
			if (end != -1)
				prefName = prefName.substring(0, end);

			((GuiKey) key).setName(prefName);

			// A later put with an equal short name replaces the earlier one, so getGuiKeyByName
			// can return only one of several keys that shorten to the same text.
			mGuiKeysName.put(prefName, key);
			// Reads back the preference name set above, so the fixed names chosen in the branch
			// never reach this map.
			mGuiKeysPrefName.put(key.getPrefName(), key);
		}
	}

	/**
	 * Third setup pass: files each key under its type and attaches it to its parent, as a subgroup
	 * if the key is itself a group and as a plain key otherwise. Because the id map holds one
	 * entry per id, a replaced duplicate is never attached, and an object put twice is attached
	 * once.
	 */
	private void initGuiKeyGroups() {
		for (IGuiKey key : mGuiKeys.values()) {

			// Creates a type's list on first sight, so only types with at least one key get an
			// entry.
			List<IGuiKey> keysOfType = mGuiKeysByType.get(key.getType());
			if (keysOfType == null) {
				keysOfType = new ArrayList<IGuiKey>();
				mGuiKeysByType.put(key.getType(), keysOfType);
			}
			// Within a type list, keys appear in HashMap iteration order, not in the order
			// initGuiKeys registered them.
			keysOfType.add(key);

			// Parentless keys, such as the two tree roots and the Other keys, are filed by type
			// only.
			IGuiGroupKey group = key.getGroup();
			if (group != null) {
				// The cast requires every parent to be a GuiGroupKey; any other IGuiGroupKey
				// implementation as parent would throw ClassCastException here.
				GuiGroupKey parentGroup = (GuiGroupKey) group;
				// Group keys and plain keys go into separate child collections of the parent. A
				// key's position among its siblings follows the iteration order of mGuiKeys.
				if (key instanceof IGuiGroupKey)
					parentGroup.addSubgroup((IGuiGroupKey) key);
				else
					parentGroup.addKey(key);
			}
		}
	}

	// /////////////////////////////////////////////////
	// Implements IGuiKeyMap
	@Override
	public IGuiKey getGuiKey(int aKeyId) {
		// Looks up by R.string id and returns null for an id that was never registered.
		return mGuiKeys.get(aKeyId);
	}

	/**
	 * Matches the short name, meaning the preference name cut at its last underscore or one of the
	 * fixed names such as "LoggingScreen". Returns null when no key has that name.
	 */
	@Override
	public IGuiKey getGuiKeyByName(String aKeyName) {
		return mGuiKeysName.get(aKeyName);
	}

	/**
	 * Matches the full string resource text exactly, with no cutting or fixed names applied, and
	 * returns null when nothing matches.
	 */
	@Override
	public IGuiKey getGuiKeyByPrefName(String aKeyPrefName) {
		return mGuiKeysPrefName.get(aKeyPrefName);
	}

	/**
	 * Concatenates the stored lists in argument order, so a type passed twice contributes its keys
	 * twice. Every type passed must have at least one registered key: for a type with none the map
	 * returns null and addAll throws NullPointerException. The four group and preference types and
	 * Other all have keys.
	 */
	@Override
	public IGuiKey[] getGuiKeysByType(EGuiKeyType... aTypes) {
		// A fresh list, so callers receive a new array and cannot change the stored type lists
		// through it.
		List<IGuiKey> keys = new ArrayList<IGuiKey>();
		for (EGuiKeyType type : aTypes) {
			List<IGuiKey> keysByType = mGuiKeysByType.get(type);
			keys.addAll(keysByType);
		}

		// Reached with an empty list when no types are passed or the passed types hold no keys; in
		// that case a new zero-length array is returned below.
		if (keys != null && keys.size() > 0) { return keys.toArray(new IGuiKey[keys.size()]); }

		return new IGuiKey[0];
	}

	/**
	 * Returns the parentless global keys, group roots first and then preference roots. With the
	 * keys registered in initGuiKeys, only globalRootScreen qualifies, because every other global
	 * group and every global preference key was given a parent; the result therefore has length 1.
	 */
	@Override
	public IGuiKey[] getGlobalRoots() {
		ArrayList<IGuiKey> groupRoots = getRoots(getGuiKeysByType(EGuiKeyType.GlobalGroupKey));
		ArrayList<IGuiKey> prefRoots = getRoots(getGuiKeysByType(EGuiKeyType.GlobalPrefKey));

		// Sized to hold both lists exactly. Preference roots are copied after the group roots,
		// starting at index groupRoots.size().
		IGuiKey[] roots = new IGuiKey[groupRoots.size() + prefRoots.size()];

		for (int i = 0; i < groupRoots.size(); i++) {
			roots[i] = groupRoots.get(i);
		}
		for (int i = 0; i < prefRoots.size(); i++) {
			// With, say, 1 group root and 2 preference roots, the preference roots land at indices
			// 1 and 2.
			roots[i + groupRoots.size()] = prefRoots.get(i);
		}

		return roots;
	}

	/**
	 * Same layout as getGlobalRoots, but for the two account types. Only rootAccountPrefScreen has
	 * no parent here, since every account preference key, including the five attached to it
	 * directly, names a group.
	 */
	@Override
	public IGuiKey[] getAccountRoots() {
		ArrayList<IGuiKey> groupRoots = getRoots(getGuiKeysByType(EGuiKeyType.AccountRelatedGroupKey));
		ArrayList<IGuiKey> prefRoots = getRoots(getGuiKeysByType(EGuiKeyType.AccountRelatedPrefKey));

		// Group roots fill the first slots and preference roots follow, exactly as in
		// getGlobalRoots.
		IGuiKey[] roots = new IGuiKey[groupRoots.size() + prefRoots.size()];

		for (int i = 0; i < groupRoots.size(); i++) {
			roots[i] = groupRoots.get(i);
		}
		for (int i = 0; i < prefRoots.size(); i++) {
			roots[i + groupRoots.size()] = prefRoots.get(i);
		}

		return roots;
	}

	/**
	 * Keeps the keys whose getGroup() is null, in their input order. An empty input gives an empty
	 * list, which callers copy into a zero-length array slice.
	 */
	private ArrayList<IGuiKey> getRoots(IGuiKey[] keys) {
		ArrayList<IGuiKey> res = new ArrayList<IGuiKey>();

		for (IGuiKey key : keys) {
			if (key.getGroup() == null) {
				res.add(key);
			}
		}
		return res;
	}
}
