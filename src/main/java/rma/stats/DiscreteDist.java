package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rma.util.RMAIO;

/**
 * Distribution of discrete entries, each a weight (probability or frequency) and a value.
 */
public class DiscreteDist implements Parseable {
	private final List<DiscreteDist$Singleton> entries = new ArrayList<>();

	/**
	 * Makes an entry of this distribution and adds it.
	 * @param weight probability or frequency of the value
	 * @param value value of the entry
	 * @return the new entry
	 */
	public DiscreteDist$Singleton add(double weight, Parseable value) {
		DiscreteDist$Singleton entry = new DiscreteDist$Singleton(this, weight, value);
		entries.add(entry);
		return entry;
	}

	/**
	 * @return the entries in the order they were added (read-only)
	 */
	public List<DiscreteDist$Singleton> getSingletons() {
		return Collections.unmodifiableList(entries);
	}

	/**
	 * Replaces the entries with those read, stopping after DiscreteDistEnd.
	 */
	@Override
	public void read(BufferedReader reader) {
		entries.clear();
		try {
			String line = reader.readLine();
			while (line != null) {
				String type = RMAIO.getType(line, ":");
				if (type.equals("DiscreteDistEnd")) return;
				if (type.equals("EntryBegin")) {
					DiscreteDist$Singleton entry = new DiscreteDist$Singleton(this);
					entry.read(reader);
					entries.add(entry);
				}
				line = reader.readLine();
			}
		} catch (IOException ex) {
			System.out.println("Failed to read DiscreteDist Data. " + ex);
			ex.printStackTrace();
		}
	}

	@Override
	public void write(BufferedWriter writer) {
		RMAIO.fout(writer, "DiscreteDistBegin");
		for (DiscreteDist$Singleton entry : entries) {
			entry.write(writer);
		}
		RMAIO.fout(writer, "DiscreteDistEnd");
	}
}
