/*
 * Parses a JSON text holding "Praise", "Share" and "Invite" objects and exposes their fields as
 * strings, maps and lists for the event views. The constructor splits out the three objects once,
 * and each getter reads from them on demand. Every JSONException is caught and printed, so a
 * getter returns null, a partly filled map or a partly filled list instead of throwing.
 * getPraiseInfo and getInviteInfo clear and refill a list kept per instance, so repeated calls
 * return the same list object with fresh content.
 */
package cn.zenvomex.littlesdk.imp.middle.view.fbevents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBLoadJsonParse {
	private String info = null;
	/**
	 * These start as empty objects so that when parsing fails the getters still run and fail on a
	 * missing key rather than on a null reference.
	 */
	private JSONObject praise = new JSONObject();
	private JSONObject share = new JSONObject();
	private JSONObject invite = new JSONObject();
	private String PraiseDirections;
	private String InviteDirections;
	private List<Map<String, Object>> mPraiseInfo = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> mInviteInfo = new ArrayList<Map<String, Object>>();

	public FBLoadJsonParse(String info) {
		this.info = info;
		try {
			// Sections are read in order, so a failure leaves the later ones empty; for example, a
			// missing "Share" keeps praise but leaves share and invite empty.
			JSONObject json = new JSONObject(info);
			praise = json.getJSONObject("Praise");
			share = json.getJSONObject("Share");
			invite = json.getJSONObject("Invite");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getPraiseDirections() {
		try {
			// The result is kept in a field, so a failed lookup returns the value from the last
			// successful call, or null if there was none.
			PraiseDirections = praise.getString("Directions");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return PraiseDirections;
	}

	public List<Map<String, Object>> getPraiseInfo() {
		mPraiseInfo.clear();
		try {
			JSONArray praiseList = new JSONArray(praise.getString("PraiseList"));
			for (int i = 0; i < praiseList.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Each entry needs Title, Content and Status; an entry missing one ends the loop,
				// keeping only the rows added before it.
				map.put("Title", praiseList.getJSONObject(i).getString("Title"));
				map.put("Content", praiseList.getJSONObject(i).getString("Content"));
				map.put("Status", praiseList.getJSONObject(i).getString("Status"));
				mPraiseInfo.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mPraiseInfo;
	}
	
	public Map<String, Object> getShareInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			// Status is read first, so if it is missing Directions is never read and an empty map
			// is returned.
			map.put("Status", share.getString("Status")); 
			map.put("Directions", share.getString("Directions"));
		} catch (JSONException e) {
			e.printStackTrace();
		}	    
		return map;
	}

	public String getInviteDirections() {
		try {
			InviteDirections = invite.getString("Directions");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return InviteDirections;
	}

	public String getInviteMolecular() {
		String Molecular = null;
		try {
			Molecular = invite.getString("Molecular");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Molecular;
	}
	
	public String getInviteDenominator() {
		String Denominator = null;
		try {
			Denominator = invite.getString("Denominator");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Denominator;
	}

	

	public List<Map<String, Object>> getInviteInfo() {
		mInviteInfo.clear();
		try {
			JSONArray inviteList = new JSONArray(invite.getString("InviteList"));
			for (int i = 0; i < inviteList.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Title", inviteList.getJSONObject(i).getString("Title"));
				map.put("Content", inviteList.getJSONObject(i).getString("Content"));
				map.put("Status", inviteList.getJSONObject(i).getString("Status"));
				mInviteInfo.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mInviteInfo;
	}
}
