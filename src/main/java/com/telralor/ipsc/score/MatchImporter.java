/*
 * Downloads one match by id and writes it to the local database in four phases: the match header,
 * then stages, squads and shooters. It runs on its own thread, and every progress call goes
 * through the tracker, which posts it to the UI. Each phase is held on screen for at least one
 * second, and the cancel flag is checked before each stage, squad and shooter. A failure in the
 * header, stage or squad phases, or a cancel, aborts the import and posts the error handler. A
 * failure on one shooter only skips that shooter, and full completion posts the success handler.
 */
package com.telralor.ipsc.score;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

class MatchImporter implements Runnable {
	final MosImportDialog owner;
	private final int id;
	
	MatchImporter(MosImportDialog owner, int id) {
		this.owner = owner;
		this.id = id;
	}
	
	public void run() {
		try {
			long startTime = System.currentTimeMillis();
			// The tracker starts non-cancelable, so the user can cancel only from here on.
			owner.progress.setCancelable(true);
			owner.progress.show();
			owner.progress.setMessage(R.string.loading_);
			HttpClient client = new DefaultHttpClient();
			// The request URL is the decoded base text with the match id appended.
			HttpGet getMethod = new HttpGet(ScoreDatabase.firstDecodedText + id);
			String json = client.execute(getMethod, new BasicResponseHandler());
			owner.matchData = new JSONObject(json);
			owner.waitUntilElapsed(startTime);
			// Cancel is checked only once the download returns, because the blocking request is
			// not interrupted by it.
			if(owner.progress.cancelled)
				throw new Exception(ScoreDatabase.resources.getString(R.string.import_aborted));
			
			Match md = new Match();
			JSONObject o = owner.matchData.getJSONObject("Matchdata");
			md.name = o.getString("name");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			md.date = sdf.parse(o.getString("date")).getTime();
			md.state = 0;
			md.firearms = o.getString("KindOfMatch");
			// Every stage, squad and shooter below takes its match id from md.matchId after this
			// call.
			ScoreDatabase.addMatch(md);

			//Import stages
			owner.progress.setMessage(R.string.importing_stages_);
			startTime = System.currentTimeMillis();
			JSONArray stages = owner.matchData.getJSONArray("Stage");
			for(int i=0; i<stages.length(); i++) {
				if(owner.progress.cancelled)
					throw new Exception(ScoreDatabase.resources.getString(R.string.import_aborted));
				StageData sd = new StageData();
				o = stages.getJSONObject(i);
				sd.matchId = md.matchId;
				sd.number = o.getInt("number");
				sd.name = o.getString("name");
				// Integer division, so maxPoints 160 gives 32 rounds, and 162 also gives 32.
				sd.rounds = o.getInt("maxPoints")/5;
				sd.firearmsIndex = o.getInt("TypeOfFirearm");
				sd.state = 1;
				ScoreDatabase.addStage(sd);
			}
			owner.waitUntilElapsed(startTime);
			
			//Import squads
			owner.progress.setMessage(R.string.importing_squads_);
			startTime = System.currentTimeMillis();
			JSONArray squads = owner.matchData.getJSONArray("Squad");
			// Parallel lists: the same index holds a squad's server id and its squad number.
			// Shooters use them to turn their SquadID into a number.
			ArrayList squadId = new ArrayList();
			ArrayList squadNo = new ArrayList();
			for(int i=0; i<squads.length(); i++) {
				if(owner.progress.cancelled)
					throw new Exception(ScoreDatabase.resources.getString(R.string.import_aborted));
				o = squads.getJSONObject(i);
				int number = o.getInt("number");
				String name = o.getString("name");
				// This local id hides the match id field for the rest of the loop body.
				int id = o.getInt("id");
				squadId.add(id);
				squadNo.add(number);
				ScoreDatabase.addSquad(md.matchId, number, name, 1);
			}
			owner.waitUntilElapsed(startTime);
			
			//Import shooters
			owner.progress.setMessage(R.string.importing_shooters_);
			startTime = System.currentTimeMillis();
			JSONArray shooters = owner.matchData.getJSONArray("Shooter");
			for(int i=0; i<shooters.length(); i++) {
				if(owner.progress.cancelled)
					throw new Exception(ScoreDatabase.resources.getString(R.string.import_aborted));
				// Any exception for one shooter, such as a missing key or a bad firearm digit,
				// drops only that shooter.
				try {
					ShooterData sd = new ShooterData();
					o = shooters.getJSONObject(i);
					sd.matchId = md.matchId;
					sd.name = o.getString("Firstname");
					sd.last = o.getString("Name");
					sd.division = o.getString("Division");
					sd.minorFlags = o.getString("Powerfactor");
					// Repeats the power factor three times, so "1" becomes "111".
					sd.minorFlags += sd.minorFlags+sd.minorFlags;
					sd.categoryIndex = o.getInt("Category");
					sd.state = 1;
					sd.firearms = "";
					// Each character of firearms is a digit used as an index into Division.
					// Example: firearms "02" and Division "101" give "02". A non-digit or an
					// index past the end skips the shooter.
					for(int j=0; j<md.firearms.length(); j++) {
						int index = Integer.parseInt(md.firearms.charAt(j)+"");
						int val = Integer.parseInt(sd.division.charAt(index)+"");
						if(val != 0) {
							sd.firearms += index;
						}
					}
					// indexOf compares boxed Integers by equals. An unknown SquadID gives -1, and
					// the shooter then goes to squad number 0.
					int index = squadId.indexOf(o.getInt("SquadID"));
					sd.squadNo = ScoreDatabase.getOrCreateSquadId(md.matchId, index == -1 ? 0 : (Integer)squadNo.get(index));
					ScoreDatabase.addShooter(sd);
				} catch(Exception ex) {
					//could not import shooter
				}
			}
			owner.waitUntilElapsed(startTime);
			// The success handler is posted only after all four phases have finished.
			owner.handler.post(new ImportSuccessHandler(this));
		} catch(final Exception ex) {
			// A cancel also ends up here, and its abort message is what the toast shows.
			owner.handler.post(new ImportErrorHandler(this, ex));
		}
	}
}
