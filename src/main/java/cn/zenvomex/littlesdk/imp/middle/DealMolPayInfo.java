/*
 * Parses the JSON array text given at construction into a three-level menu: currencies, then
 * pay-mode groups inside one currency, then pay modes inside one group. Calls must follow that
 * order, because getSecondName fills the group arrays that getThirdName indexes, and getThirdName
 * fills the lists that getCurrency and getMoney read. Each getter clears its lists before
 * refilling them, so only the latest choice is kept. A JSON error is printed, and the getter then
 * returns null.
 */
package cn.zenvomex.littlesdk.imp.middle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DealMolPayInfo {
	private String info = null;
	private List<String> molPayCurrencyList = new ArrayList<String>();
	
	private List<String> molPaySecondNameList = new ArrayList<String>();
	
	private List<String>  molPayThirdNameList = new ArrayList<String>(); 
	private List<String>  molPayThirdCurrencyList = new ArrayList<String>();
	private List<String>  molPayThirdMoneyList = new ArrayList<String>();
	
	/**
	 * Holds each group's GamePayModes array from the last getSecondName, in the same order as the
	 * names it returned.
	 */
	private List<JSONArray> molPayGamePayModesList = new ArrayList<JSONArray>();
	
	public DealMolPayInfo(String info){
		this.info = info;
	}
	
	/**
	 * For info [{"Name":"A",...},{"Name":"B",...}] this returns {"A","B"}, and an index into that
	 * result is what getSecondName takes.
	 */
	public String[] getMolPayCurrencyName(){
		molPayCurrencyList.clear();
		String[] arr = null;
		try {
			JSONArray res = new JSONArray(info);
			for(int i = 0;i < res.length(); ++i){
				molPayCurrencyList.add(res.getJSONObject(i).getString("Name"));
			}
			arr = molPayCurrencyList.toArray(new String[molPayCurrencyList.size()]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return arr;
	}
	
	public String[] getSecondName(int position){
		molPaySecondNameList.clear();
		molPayGamePayModesList.clear();

		String[] arr = null;
		try {
			JSONArray res = new JSONArray(info);
			// The field is read with getString and parsed again, which accepts it either as a
			// nested array or as JSON text.
			JSONArray GamePayModeGroups = new JSONArray(res.getJSONObject(position).getString("GamePayModeGroups"));
			
			for(int i = 0; i < GamePayModeGroups.length(); ++i){
				molPaySecondNameList.add(GamePayModeGroups.getJSONObject(i).getString("Name"));
				molPayGamePayModesList.add(GamePayModeGroups.getJSONObject(i).getJSONArray("GamePayModes"));
			}
			
			arr = molPaySecondNameList.toArray(new String[molPaySecondNameList.size()]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return arr;
	}
	
	/**
	 * position indexes the groups from the last getSecondName; an out-of-range index throws
	 * IndexOutOfBoundsException, which the JSONException catch does not handle.
	 */
	public String[] getThirdName(int position){
		molPayThirdNameList.clear();
		molPayThirdCurrencyList.clear();
		molPayThirdMoneyList.clear();

		String[] arr = null;
		try {
			JSONArray gamePayModes = molPayGamePayModesList.get(position);
			// The three lists are filled in step, so one index gives the matching name, currency
			// and money.
			for(int i = 0; i < gamePayModes.length(); ++i){
				molPayThirdNameList.add(gamePayModes.getJSONObject(i).getString("Name"));
				molPayThirdCurrencyList.add(gamePayModes.getJSONObject(i).getString("Currency"));
				molPayThirdMoneyList.add(gamePayModes.getJSONObject(i).getString("Money"));
			}
			
			arr = molPayThirdNameList.toArray(new String[molPayThirdNameList.size()]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return arr;
	}
	
	/**
	 * position indexes the pay modes from the last getThirdName call.
	 */
	public String getCurrency(int position){
		return molPayThirdCurrencyList.get(position);
	}
	
	public String getMoney(int position){
		return molPayThirdMoneyList.get(position);
	}
}
