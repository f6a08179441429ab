/*
 * Reports the outcome of a Facebook login as a result code plus a message and the user's id, name,
 * email and avatar URL.
 */
package com.music.you.tube.model.login;

public class FbLoginResultEvent {
	
	/**
	 * The constructor accepts any int for code, not only these three values.
	 */
	public static int TYPE_SUCCESS = 1;
	public static int TYPE_CANCEL = 2;
	public static int TYPE_FAIL = 3;
	
	private String message;
	private String id;
	private String name;
	private int code;
	private String email;
	private String avatarUrl;
	
	public FbLoginResultEvent(String message, String id, String name, int code, String email, String avatarUrl){
		this.message = message;
		this.id = id;
		this.name = name;
		this.code = code;
		this.email = email;
		this.avatarUrl = avatarUrl;
	}	
	
	public String getMessage() {
		return message;
	}
	
	public String getId(){
		return id;
	}
	
	public String getName(){
		return name;
	}
	
	public int getCode(){
		return code;
	}
	
	public String getEmail() {
		return email;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
	/**
	 * Lists code last, although it is the fourth constructor argument; a null field prints as the
	 * text null inside the quotes.
	 */
	@Override
	public String toString() {
		return "FBLoginResultEvent{" +
				"msg='" + message + '\'' +
				", id='" + id + '\'' +
				", name='" + name + '\'' +
				", email='" + email + '\'' +
				", userAvatarUrl='" + avatarUrl + '\'' +
				", code=" + code +
				'}';
	}
}
