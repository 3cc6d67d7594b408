/*
 * Task and file-download statuses, each with a display color and description. Descriptions repeat,
 * for example ERRORS and STATUS_FILE_DOWNLOAD_ERROR both give "errors".
 */
package app.crawler;

public enum TaskStatus {
	SUCCESS("green","success"),FAILURE("red","failure"),ERRORS("red","errors"),
	STATUS_FILE_DOWNLOAD_COMPLETED("green","completed"),
	STATUS_FILE_DOWNLOAD_DOWNLOADING("blue","downloading"),
	STATUS_FILE_DOWNLOAD_ERROR("red","errors"),
	STATUS_FILE_DOWNLOAD_FAILURE("red","failure");

	
	private String color;
	private String description;
	
	private TaskStatus(String color,String description){
		this.color=color;
		this.description=description;
	}
	
	public String getColor() {
		return color;
	}
	public String getDescription() {
		return description;
	}
	
}
