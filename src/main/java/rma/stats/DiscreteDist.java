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
	private final List<Singleton> entries = new ArrayList<>();

	/**
	 * Makes an entry of this distribution and adds it.
	 * @param weight probability or frequency of the value
	 * @param value value of the entry
	 * @return the new entry
	 */
	public Singleton add(double weight, Parseable value) {
		Singleton entry = new Singleton(this, weight, value);
		entries.add(entry);
		return entry;
	}

	/**
	 * @return the entries in the order they were added (read-only)
	 */
	public List<Singleton> getSingletons() {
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
					Singleton entry = new Singleton(this);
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
		for (Singleton entry : entries) {
			entry.write(writer);
		}
		RMAIO.fout(writer, "DiscreteDistEnd");
	}

	/** Stores the weight and value of an entry */
	public static class Singleton {
		private double weight = 0.0;	//weight is probability or frequency
		private Parseable value = null;
		/** Distribution this entry belongs to */
		final DiscreteDist distribution;
		Singleton (DiscreteDist distribution){
			this.distribution = distribution;
		}
		/**
		 * Constructor that sets the weight and value of the entry
		 * @param distribution distribution this entry belongs to
		 * @param weight double value for frequency or probability of a value
		 * @param value Object to store
		 */
		Singleton (DiscreteDist distribution, double weight, Parseable value){
			this.distribution = distribution;
			this.weight = weight;
			this.value = value;
		}
		/**
		 * set the probability value for the singleton
		 * @param weight
		 */
		public void setWeight(double weight){
			this.weight = weight;
		}
		/**
		 * get the weight for the singleton object
		 * @return weight
		 */
		public double getWeight(){
			return this.weight;
		}
		/**
		 * set the value for the singleton
		 * @param value
		 */
		public void setValue(Parseable value){
			this.value = value;
		}
		/** return the value for the singleton
		 * 
		 * @return value
		 */
		public Parseable getValue(){
			return this.value;
		}
		
		/**
		 * Writes the entry to the text writer
		 * @param writer BufferedWriter
		 */
		public void write(BufferedWriter writer )
		{
			// Entry layout: EntryBegin, the Weight line, the Class line, the value's own lines,
			// then EntryEnd. read() expects this same order.
			RMAIO.fout( writer,"EntryBegin");
			RMAIO.fout( writer,"Weight:" + Double.toString( getWeight()));
			// The value must be set before writing, since a null value throws here.
			RMAIO.fout( writer,"Class:" + getValue().getClass().getName());
			getValue().write(writer);
			RMAIO.fout( writer,"EntryEnd");
		}

		public void read(BufferedReader reader){
			try {
				String line = reader.readLine();
				while(line!=null){
					// Blank lines are skipped, and unknown types such as EntryBegin are ignored,
					// so reading may start at or before EntryBegin.
					if(line.length()==0){
						line = reader.readLine();
						continue;
					}
					String type = RMAIO.getType(line, ":");
					String param = RMAIO.getParam(line, ":");
					if(type.equals("EntryEnd")){
						return;
					}
					if(type.equals("Weight")){
						setWeight(Double.parseDouble(param));
					}
					else if (type.equals("Class")){
						// The class is loaded without running its initializers. It must implement
						// Parseable and have a public no-argument constructor. The value then
						// reads its own lines from the same reader and must stop before EntryEnd.
						Class<? extends Parseable> valueClass = Class.forName(param, false,
								Singleton.class.getClassLoader()).asSubclass(Parseable.class);
						Parseable p = valueClass.newInstance();
						p.read(reader);
						setValue(p);
					}
					line = reader.readLine();
				}
			} catch (Exception e) {
				// Any failure is printed and swallowed, leaving the entry partly read and the
				// reader wherever it stopped.
				System.out.println("Failed to read Singleton Data. "+ e);
				e.printStackTrace();
			}
		}
	} // Singleton
}
