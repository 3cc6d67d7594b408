package app.crawler;

/**
 * Gives each file download a status service of its own, since the service keeps the row of the
 * file it reports on.
 */
public class FileStatusSaveServiceFactory implements ServiceFactory<FileStatusSaveService> {
	private CrawlerBusiness2 business;

	public FileStatusSaveServiceFactory(CrawlerBusiness2 business) {
		this.business = business;
	}

	@Override
	public void init() {
	}

	@Override
	public FileStatusSaveService get() {
		return new FileStatusSaveServiceImpl(business);
	}

	@Override
	public void release(FileStatusSaveService service) {
	}
}
