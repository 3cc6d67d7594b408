package app.crawler;

/**
 * E-mail notices as the user sees them (JSON-RPC emailNoticeService, remote API117).
 */
public interface EmailNoticeService2 {
	boolean delete(Long id);
	boolean exists(Long id, String name);
	Long save(MailMessage emailNoticeVo);
	Long update(MailMessage emailNoticeVo);
	String query();
	String sendTest(Long id);
}
