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
		parent.updateBanner("getgraph", "");
		parent.renewList(parent.userLogFile);
		parent.updateList(parent.userLogFile, parent.userList, -1);
		parent.checkCallers();
		parent.updateChoice(parent.data.roomFile, parent.roomChoice);
		parent.updateList(parent.userLogFile, parent.userList, -1);
		while (!parent.kicked)
		{
			System.err.println("======== in run of coopwth ========");
			parent.setTipStatus(parent.timestamp());
			// Ten 100 ms ticks per pass. Interrupts are ignored, so kicked, checked once
			// per pass, is the normal way out.
			for (int tickSleep = 0; tickSleep < 10; tickSleep++)
			{
				parent.runPendingTask();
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
			if (statusTick == parent.data.callerPeriod)
			{
				statusTick = 0;
				parent.checkCallers();
			}
			checkTick++;
			if (checkTick == parent.data.userListPeriod)
			{
				checkTick = 0;
				parent.updateList(parent.userLogFile, parent.userList, -1);
				// Once the user is kicked, the parent logs out and the thread ends.
				if (parent.kicked)
				{
					parent.logout(true);
					break;
				}
			}
			bannerTick++;
			if (bannerTick == parent.data.roomListPeriod)
			{
				bannerTick = 0;
				parent.updateChoice(parent.data.roomFile, parent.roomChoice);
			}
			// With waitSleep 5, sleepUi runs when idleTicks is 4. idleTicks keeps rising to 6,
			// and after that only the else branch runs.
			if (parent.idleTicks == (parent.data.waitSleep - 1))
			{
				parent.sleepUi();
			}
			if (parent.idleTicks <= parent.data.waitSleep)
			{
				parent.idleTicks++;
				tick++;
				if (tick == parent.data.adPeriod)
				{
					tick = 0;
					System.err.println("====>>>>in coopwth: update banner m_parent.stopCoo=" + parent.kicked);
					if (parent.kicked)
						break;
					parent.updateBanner("getgraph", "");
				}
				// A newsIndex of -1 means no news is showing. With newsLineCount 2 (the last index)
				// and newsIndex 0, the next passes show newsLines[1], then newsLines[2], then reset both to -1.
				if (parent.newsIndex > -1)
				{
					if (parent.newsIndex < parent.newsLineCount)
					{
						parent.showLine("News", parent.newsLines[++parent.newsIndex], coopro.LEVEL_3, coopro.LEVEL_3);
					}
					else
					{
						parent.newsLineCount = -1;
						parent.newsIndex = -1;
					}
				}
				refreshTick++;
				if (refreshTick == parent.data.refreshPeriod)
				{
					refreshTick = 0;
					parent.refreshChat(false, false);
				}
				// The break skips the news. News is counted only after msgTicks has passed newsWait.
				do
				{
					if (parent.msgTicks <= parent.data.newsWait)
					{
						parent.msgTicks++;
						break;
					}
					if (parent.data.newsOn)
					{
						adsTick++;
						if (adsTick == parent.data.newsPeriod)
						{
							adsTick = 0;
							parent.fetchNews();
						}
					}
				}
				while (false);
				
				graphTick++;
				if (graphTick == parent.data.clearUserPeriod)
				{
					graphTick = 0;
					parent.renewList(parent.userLogFile);
				}
				graphRefreshTick++;
				if (graphRefreshTick == parent.data.clearRoomPeriod)
				{
					graphRefreshTick = 0;
					parent.renewList(parent.data.roomFile);
				}
				
				if (parent.mode == parent.MODE_APPLET)
				{
					extraTick++;
					if (extraTick == parent.data.adPeriod)
					{
						extraTick = 0;
						parent.showRandomTip();
					}
				}
			}
			else
				//over elapse
			{
				// Past waitSleep, only the user list is renewed, and only while showSleeper is
				// 1.
				if (parent.showSleeper == 1)
				{
					graphTick++;
					
					if (graphTick == parent.data.clearUserPeriod)
					{
						graphTick = 0;
						parent.renewList(parent.userLogFile);
					}
				}
			}
		}
	}
}
