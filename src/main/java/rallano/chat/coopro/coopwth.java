package rallano.chat.coopro;

/**
 * Background polling thread. Each outer pass is about one second, and every interval in the config
 * is counted in passes.
 */
class coopwth extends Thread
{

	coopro	parent;
	int		counter;

	public coopwth(coopro parent)
	{
		this.parent = parent;
	}

	public void run()
	{
		System.err.println("Enter run in coopwth");
		int tick = 0;
		int checkTick = 0;
		int refreshTick = 0;
		int extraTick = 0;
		int adsTick = 0;
		int graphTick = 0;
		int graphRefreshTick = 0;
		int statusTick = 0;
		int bannerTick = 0;
		parent.request("getgraph", "");
		parent.loadGraph(parent.primaryKey);
		parent.fetch(parent.primaryKey, parent.secondaryKey, -1);
		parent.refreshStatus();
		parent.loadBanner(parent.config.graphId, parent.graphUrl);
		parent.fetch(parent.primaryKey, parent.secondaryKey, -1);
		while (!parent.stopRequested)
		{
			System.err.println("======== in run of coopwth ========");
			parent.checkSession(parent.getUserKey());
			// Ten 100 ms ticks per pass. Interrupts are ignored, so stopRequested, checked once
			// per pass, is the normal way out.
			for (int tickSleep = 0; tickSleep < 10; tickSleep++)
			{
				parent.tick();
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException ie)
				{
					;
				}
			}


			statusTick++;
			// Counters are compared with ==, so an interval below 1 never fires.
			if (statusTick == parent.config.statusInterval)
			{
				statusTick = 0;
				parent.refreshStatus();
			}
			checkTick++;
			if (checkTick == parent.config.checkInterval)
			{
				checkTick = 0;
				parent.fetch(parent.primaryKey, parent.secondaryKey, -1);
				// Once the session has expired, the parent is stopped and the thread ends.
				if (parent.isExpired(parent.lastCheck, parent.config.expiryLimit))
				{
					parent.stop(true);
					break;
				}
			}
			bannerTick++;
			if (bannerTick == parent.config.bannerInterval)
			{
				bannerTick = 0;
				parent.loadBanner(parent.config.graphId, parent.graphUrl);
			}
			// With maxElapsed 5, handleTimeout runs when elapsed is 4. Elapsed keeps rising to 6,
			// and after that only the else branch runs.
			if (parent.elapsed == (parent.config.maxElapsed - 1))
			{
				parent.handleTimeout();
			}
			if (parent.elapsed <= parent.config.maxElapsed)
			{
				parent.elapsed++;
				tick++;
				if (tick == parent.config.newsInterval)
				{
					tick = 0;
					System.err.println("====>>>>in coopwth: update banner m_parent.stopCoo=" + parent.stopRequested);
					if (parent.stopRequested)
						break;
					parent.request("getgraph", "");
				}
				// A newsIndex of -1 means no news is showing. With newsTotal 3 and newsIndex 0,
				// the next passes show news[1], then news[2], then reset both to -1.
				if (parent.newsIndex > -1)
				{
					if (parent.newsIndex < (parent.newsTotal - 1))
					{
						parent.showMessage("News", parent.news[++parent.newsIndex], 3, 3);
					}
					else
					{
						parent.newsTotal = -1;
						parent.newsIndex = -1;
					}
				}
				refreshTick++;
				if (refreshTick == parent.config.refreshInterval)
				{
					refreshTick = 0;
					parent.refreshData(false, false);
				}
				// The break skips the ads. Ads are counted only after delay has passed delayLimit.
				do
				{
					if (parent.delay <= parent.config.delayLimit)
					{
						parent.delay++;
						break;
					}
					if (parent.config.adsEnabled)
					{
						adsTick++;
						if (adsTick == parent.config.adInterval)
						{
							adsTick = 0;
							parent.showAd();
						}
					}
				}
				while (false);
				
				graphTick++;
				if (graphTick == parent.config.graphInterval)
				{
					graphTick = 0;
					parent.loadGraph(parent.primaryKey);
				}
				graphRefreshTick++;
				if (graphRefreshTick == parent.config.bannerRefreshInterval)
				{
					graphRefreshTick = 0;
					parent.loadGraph(parent.config.graphId);
				}
				
				if (parent.state == 1)
				{
					extraTick++;
					if (extraTick == parent.config.extraInterval)
					{
						extraTick = 0;
						parent.runExtra();
					}
				}
			}
			else
				//over elapse
			{
				// Past maxElapsed, only the primary graph reloads, and only while pendingState is
				// 1.
				if (parent.pendingState == 1)
				{
					graphTick++;
					
					if (graphTick == parent.config.graphInterval)
					{
						graphTick = 0;
						parent.loadGraph(parent.primaryKey);
					}
				}
			}
		}
	}
}
