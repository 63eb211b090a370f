/*
 * Shows the device's contacts in a list that the user can tick, with a letter sidebar for jumping
 * and a search dialog, and returns the ticked phone numbers to the caller. On create, the activity
 * runs loadTask. Its background step loads contacts, turns each name into a string of pinyin
 * initials and builds the sidebar letters. Its main-thread step then wires up the sidebar, adapter
 * and list before fillData creates the search dialog. List clicks and search hits change each
 * contact's check flag, and checkedCount is recounted from those flags for the header button.
 */
package com.zalsabex.askdr.common.activity.contacts.workmate;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.adapter.ContactAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.contacts.Contact;
import com.zalsabex.askdr.common.dialog.SearchDoctorDialog;
import com.zalsabex.askdr.common.http.PinyinComparator;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.lettleselector.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class DirectoryActivity extends BaseActivity
		implements View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener{

	private Handler handler;
	private WindowManager windowManager;

	// 首字母集
	private String[] letters = new String[] {};
	/**
	 * Holds the latest value passed to onScrollStateChanged.
	 */
	private int scrollState;

	private ClearEditText searchEdit;
	private LinearLayout searchLayout;

	private ContactAdapter adapter;
	private ListView listView;
	private CharacterParser characterParser;
	ContactLoader loader;
	/**
	 * Stays null until loadTask's background step assigns it, so handlers that read it rely on
	 * loading having finished.
	 */
	public ArrayList<Contact> contacts;
	/**
	 * Starts as the raw names in load order and is then overwritten with the uppercased pinyin
	 * strings from pinyinList.
	 */
	private String[] names;//将姓名转化为拼音数组

	//    姓名拼音到联系人ID的映射,方便根据拼音来查找ID
	private Map<String, String> pinyinToId = new HashMap<>();
	//    拼音化后的姓名
	private ArrayList pinyinList = new ArrayList();
	//    拼音首字母集合
	private ArrayList initials = new ArrayList();
	private QuickLocationRightTool letterTool;
	/**
	 * Filled as "#", then the sorted distinct initials, then "*", and copied into letters for the
	 * sidebar.
	 */
	private ArrayList indexList = new ArrayList();
	private SearchDoctorDialog pickDialog;//搜索对话框

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diretory);
		setTitle(getResources().getString(R.string.tip_directory_title),true);
		setTvRight("导入"+checkedCount+"人",true);
		findView();

		characterParser = CharacterParser.getInstance();

		// An AsyncTask instance can be executed only once, so this single call in onCreate is its
		// only run.
		loadTask.execute();
	}

	@Override
	public void onClick(View view){
		if (view.getId() == R.id.ivLeft){
			this.finish();
		}else if (view.getId()==R.id.tvRight){
			//将选中联系人的电话号码以逗号拼接后返回
			String allPhones="";
			// Each checked contact with a phone adds its number plus a trailing comma, e.g. "(010)
			// 123-4" and "555" give "(010) 123-4,555,".
			for(int i=0;i<contacts.size();i++){
				if(contacts.get(i).isCheck()&&contacts.get(i).getPhone()!=null){
					if(i==0){
						allPhones=contacts.get(i).getPhone()+",";
					}else if(i==contacts.size()){
						allPhones+=contacts.get(i).getPhone()+",";
					}else{
						allPhones+=contacts.get(i).getPhone()+",";
					}
				}
			}
			// When nothing is checked the string stays empty, no result is set, and the activity
			// simply finishes.
			if(!StringUtils.isEmpty(allPhones)) {
				// Strips brackets, hyphens and spaces, then drops the final comma, so the example
				// becomes "0101234,555".
				allPhones = allPhones.replace("(","").replace(")","").replace("-","").replace(" ","");
				allPhones=allPhones.substring(0,allPhones.length()-1);
				Intent intent=new Intent();
				intent.putExtra("INTENT_DATA",allPhones);
				setResult(RESULT_OK,intent);
			}
			finish();
		}else if(view.getId()==R.id.llSearchShow){
			if(contacts.size()>0) {
				//显示搜索框，替换原有的搜索布局
				searchLayout.setVisibility(View.GONE);
				searchEdit.setVisibility(View.VISIBLE);
				searchEdit.setHint("搜索");
				pickDialog=new SearchDoctorDialog(this,new SearchDoctorDialog.OnSearchDoctorListener() {
					@Override
					public void onSearch(String id) {
						// A search hit only ever sets a flag, never clears one; the count is
						// rebuilt from all flags so it matches the list.
						checkedCount=0;
						for(int i=0;i<contacts.size();i++){
							if(id.equals(contacts.get(i).getId())){
								contacts.get(i).setCheck(true);
							}
							if(contacts.get(i).isCheck())checkedCount++;
						}
						setTvRight("导入"+checkedCount+"人", true);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}else if(view.getId()==R.id.etSearch){
			if(contacts.size()>0){
				pickDialog.show(2);
			}
		}
	}

	@Override
	protected void findView(){
		searchLayout = (LinearLayout) findViewById(R.id.llSearchShow);
		searchEdit= (ClearEditText) findViewById(R.id.etSearch);
		searchLayout.setOnClickListener(this);
		searchEdit.setClearDrawableID(R.drawable.del_selector);
		searchEdit.setOnClickListener(this);
	}

	//通讯录加载完成后创建搜索对话框
	@Override
	protected void fillData(){
		// Only creates the dialog when loading found at least one contact, so pickDialog stays
		// null otherwise.
		if (contacts != null && contacts.size() > 0) {
			pickDialog=new SearchDoctorDialog(this,new SearchDoctorDialog.OnSearchDoctorListener() {
				@Override
				public void onSearch(String id) {
					checkedCount=0;
					for(int i=0;i<contacts.size();i++){
						if(id.equals(contacts.get(i).getId())){
							contacts.get(i).setCheck(true);
						}
						if(contacts.get(i).isCheck())checkedCount++;
					}
					setTvRight("导入"+checkedCount+"人", true);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Creates a Handler and fetches the system WindowManager into fields.
	 */
	public void initWindow(){

		handler = new Handler();
		new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public void onScroll(AbsListView absView, int arg1, int arg2, int arg3){

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		this.scrollState = scrollState;
	}

	//点击条目切换选中状态
	//选中人数
	private int checkedCount=0;
	/**
	 * Toggles the tapped contact only when the position is inside the list, then recounts every
	 * flag rather than adding or subtracting one.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id){
		if(contacts!=null) {
			int listSize = contacts.size();
			if (position < listSize) {//点击列表
				Contact chooseContact = contacts.get(position);
				if (chooseContact != null) {
					contacts.get(position).setCheck(!chooseContact.isCheck());
					adapter.notifyDataSetChanged();
				}
			}
		}
		//显示已经选择的人数
		checkedCount=0;
		for(int i=0;i<contacts.size();i++){
			Contact chooseContact = contacts.get(i);
			if(chooseContact!=null&&chooseContact.isCheck()){
				checkedCount++;
			}
		}
		if(checkedCount<0)checkedCount=0;
		setTitle(getResources().getString(R.string.tip_directory_title),true);
		setTvRight("导入 " + checkedCount+"人",true);

	}

	/**
	 * Scrolls the list to the section of the sidebar letter under the user's finger.
	 */
	public class LetterScrollListener implements QuickLocationRightTool.OnLetterChangedListener{

		@Override
		public void onLetterChanged(String s){
			int position = 0;
			String res = s.toLowerCase();
			// "a" and "#" keep position 0 (top), "*" jumps to the end, and any other letter is
			// located by counting.
			if (!"a".equals(res) && !"#".equals(res)){
				if ("*".equals(res)){
					position = contacts.size();
				}else{
					for (int i = 0; i < contacts.size(); i++){
						Contact contact = contacts.get(i);
						String pinyin = contact.getPinyin();
						String currIndex = "";
						if(!StringUtils.isEmpty(pinyin))
						{currIndex = pinyin.substring(0, 1);
						if (!StringUtils.isEmpty(currIndex))currIndex = currIndex.toLowerCase();}
						if (pinyin == null)pinyin = "";
						// Counts contacts whose alphabetic first initial comes before the chosen
						// letter. For initials A, B, B, D, choosing "c" gives 3, the index of D,
						// provided the list is ordered by initial.
						if (!StringUtils.isEmpty(pinyin) && isAlphabetic(currIndex)) {
							if (DirectoryActivity.toNumericCode(currIndex) < DirectoryActivity.toNumericCode(res)) {
								position++;
								initWindow();
							}
						}
					}
				}
			}
			if (position < 2){
				listView.setSelectionFromTop(position, 0);
			}else{
				listView.setSelectionFromTop(position, 0);
			}
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	//    加载数据
	AsyncTask<Void,Void,Void> loadTask = new AsyncTask<Void, Void, Void>() {
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected Void doInBackground(Void... params){
			loader = new ContactLoader(DirectoryActivity.this);
			contacts = loader.loadContacts();
			if (contacts.size() > 0){
				names = new String[contacts.size()];
				for (int i = 0; i < contacts.size(); i++) {
                                  String name = contacts.get(i).getName();
                                  names[i]= name;
                                  if (!StringUtils.isEmpty(name)){
                                      // Contacts with an empty name are skipped, so pinyinList can
                                      // hold fewer entries than contacts.
                                      String pinyin = toPinyin(name);
                                      pinyin = pinyin.toUpperCase();
                                      pinyinList.add(pinyin);
                                      // Only distinct ASCII-letter first initials are kept; names
                                      // starting with "?" or a digit add no sidebar letter.
                                      if (!initials.contains(pinyin.substring(0, 1))
                                              && isAlphabetic(pinyin.substring(0, 1))) {
                                          initials.add(pinyin.substring(0, 1));
                                      }
                                      // Two contacts with the same pinyin share one key, so the
                                      // later contact's id wins.
                                      pinyinToId.put(pinyin, contacts.get(i).getId());
                                      contacts.get(i).setPinyin(pinyin);
                                  } 
                              }
				Collections.sort(contacts, new PinyinComparator());
				Collections.sort(initials, new PinyinNameComparator());
				//  类型强转否则会报错
				names = (String[]) pinyinList.toArray(names);
				indexList.add("#");
				for (int i = 0; i < initials.size(); i++){
					String string = (String) initials.get(i);
					indexList.add(string.toUpperCase());
				}
				indexList.add("*");
				letters = (String[]) indexList.toArray(letters);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid){
            super.onPostExecute(aVoid);
            dismissLoadingDialog();
            letterTool = (QuickLocationRightTool) findViewById(R.id.rightCharacterListView);
            letterTool.setB(letters);
            letterTool.setOnTouchingLetterChangedListener(new LetterScrollListener());

            adapter = new ContactAdapter(DirectoryActivity.this, names, pinyinToId, contacts,
                                         DirectoryActivity.this);
            listView = (ListView) findViewById(R.id.lvDirectory);
            listView.setOnItemClickListener(DirectoryActivity.this);
            listView.setOnScrollListener(DirectoryActivity.this);
            listView.setAdapter(adapter);
                            // Called last because the search dialog's callback uses the adapter
                            // created just above.
                            fillData();
		}
	};

	/**
	 * 汉字转换成拼音首字母
	 *
	 * @param chinese
	 *        汉字
	 * @return 拼音首字母
	 */
	public String toPinyin(String chinese){
		// Builds one character per input char: the first letter of the first pinyin reading for
		// chars from 0x4E00 to 0x9FA5, "?" for other chars above 128, and the char itself
		// otherwise. For example, "Li王" gives "Liw".
		String pinyinStr = "";
		char[] newChar = chinese.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		try
		{
			for (int i = 0; i < newChar.length; i++){
				if (newChar[i] > 128){
					if (newChar[i] >= 0x4e00 && newChar[i] <= '\u9fa5'){
						pinyinStr += PinyinHelper.toHanyuPinyinStringArray(newChar[i], defaultFormat)[0].charAt(0);
					}else{
						pinyinStr += "?";
					}
				}else{
					pinyinStr += newChar[i];
				}
			}
		}
		catch (BadHanyuPinyinOutputFormatCombination e)
		{
			e.printStackTrace();
			// On a format error the method returns null instead of a partial string.
			pinyinStr= null;
		}
		return pinyinStr;
	}

	/**
	 * 拼音排序
	 */
	public class PinyinNameComparator implements Comparator{

		/**
		 * Casts both items to String, so the list it sorts must hold only strings.
		 */
		@Override
		public int compare(Object arg0, Object arg1){
			return compareNames((String) arg0, (String) arg1);
		}

		/**
		 * "@" sorts before everything and "#" after everything; other strings use
		 * String.compareTo, e.g. "B" before "D".
		 */
		public int compareNames(String s1, String s2){
			if (!s1.equals("@") && !s2.equals("#")){
				if (s1.equals("#") || s2.equals("@")){
					return 1;
				}else{
					return s1.compareTo(s2);
				}
			}else{
				return -1;
			}
		}
	}


	/**
	 * Joins the decimal char codes of every char and parses the result, so "c" gives 99 and "ab"
	 * gives 9798. Long inputs can exceed int range and make parseInt throw.
	 */
	public static int toNumericCode(String input){
		char[] ch = input.toCharArray();//取出每一个字
		StringBuilder sb = new StringBuilder();
		for (char each : ch){
			int code = (int) each;
			sb.append(code);
		}
		String result = sb.toString();
		return Integer.parseInt(result);
	}

	/**
	 * True only for a non-empty string made entirely of ASCII letters, so "" and "?" return false.
	 */
	public boolean isAlphabetic(String str){
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
