/*
 * Carries one patient illness record as fifteen String fields, with plain getters and setters and
 * no validation, parsing or derived values. Unlike the other record classes in this package, it
 * does not implement Serializable. Writing it with ObjectOutputStream, directly or as a field of a
 * serialized object, therefore throws NotSerializableException. It also keeps Object's
 * identity-based equals and hashCode.
 */
package de.greenrobot.dao.greendb.dao;

public class PatientIllDB {
	private String tid;
	private String own_id;
	private String fk_order_tid;
	private String fk_ill_tid;
	private String fk_ill_stage_tid;
	private String fk_patient_tid;
	private String fk_doctor_tid;
	private String fk_doctor_invite_tid;
	private String ill_desc;
	private String ill_name;
	private String sick_time;
	/**
	 * data_type and del_flag are free strings with no set of allowed values enforced here. Any
	 * comparison against flag values happens in caller code.
	 */
	private String data_type;
	private String del_flag;
	/**
	 * create_time and update_time are never filled automatically. update_time keeps its old value
	 * unless setUpdate_time is called.
	 */
	private String create_time;
	private String update_time;
	
	/**
	 * Leaves all fifteen fields null.
	 */
	public PatientIllDB(){
		
	}
	
	/**
	 * Fills only tid; the other fourteen fields remain null.
	 */
	public PatientIllDB(String tid){
		this.tid=tid;
	}

	/**
	 * Arguments map one-to-one onto fields in declaration order. All fifteen are String, so a
	 * swapped pair compiles and stores data in the wrong fields without any error.
	 */
	public PatientIllDB(String tid, String own_id, String fk_order_tid,
			String fk_ill_tid, String fk_ill_stage_tid,
			String fk_patient_tid, String fk_doctor_tid,
			String fk_doctor_invite_tid, String ill_desc, String ill_name,
			String sick_time, String data_type, String del_flag,
			String create_time, String update_time) {
		super();
		this.tid = tid;
		this.own_id = own_id;
		this.fk_order_tid = fk_order_tid;
		this.fk_ill_tid = fk_ill_tid;
		this.fk_ill_stage_tid = fk_ill_stage_tid;
		this.fk_patient_tid = fk_patient_tid;
		this.fk_doctor_tid = fk_doctor_tid;
		this.fk_doctor_invite_tid = fk_doctor_invite_tid;
		this.ill_desc = ill_desc;
		this.ill_name = ill_name;
		this.sick_time = sick_time;
		this.data_type = data_type;
		this.del_flag = del_flag;
		this.create_time = create_time;
		this.update_time = update_time;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getOwn_id() {
		return own_id;
	}

	public void setOwn_id(String own_id) {
		this.own_id = own_id;
	}

	public String getFk_order_tid() {
		return fk_order_tid;
	}

	public void setFk_order_tid(String fk_order_tid) {
		this.fk_order_tid = fk_order_tid;
	}

	public String getFk_ill_tid() {
		return fk_ill_tid;
	}

	public void setFk_ill_tid(String fk_ill_tid) {
		this.fk_ill_tid = fk_ill_tid;
	}

	public String getFk_ill_stage_tid() {
		return fk_ill_stage_tid;
	}

	public void setFk_ill_stage_tid(String fk_ill_stage_tid) {
		this.fk_ill_stage_tid = fk_ill_stage_tid;
	}

	public String getFk_patient_tid() {
		return fk_patient_tid;
	}

	public void setFk_patient_tid(String fk_patient_tid) {
		this.fk_patient_tid = fk_patient_tid;
	}

	public String getFk_doctor_tid() {
		return fk_doctor_tid;
	}

	public void setFk_doctor_tid(String fk_doctor_tid) {
		this.fk_doctor_tid = fk_doctor_tid;
	}

	public String getFk_doctor_invite_tid() {
		return fk_doctor_invite_tid;
	}

	public void setFk_doctor_invite_tid(String fk_doctor_invite_tid) {
		this.fk_doctor_invite_tid = fk_doctor_invite_tid;
	}

	public String getIll_desc() {
		return ill_desc;
	}

	public void setIll_desc(String ill_desc) {
		this.ill_desc = ill_desc;
	}

	public String getIll_name() {
		return ill_name;
	}

	public void setIll_name(String ill_name) {
		this.ill_name = ill_name;
	}

	public String getSick_time() {
		return sick_time;
	}

	/**
	 * Stored exactly as given, with no format check, so null or an empty string is accepted.
	 */
	public void setSick_time(String sick_time) {
		this.sick_time = sick_time;
	}

	public String getData_type() {
		return data_type;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	public String getDel_flag() {
		return del_flag;
	}

	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	
	
	
}
