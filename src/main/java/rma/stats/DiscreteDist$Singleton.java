package rma.stats;

import java.io.BufferedReader;
import java.io.BufferedWriter;

import rma.util.RMAIO;

	/** Stores the weight and value of an entry */
	public class DiscreteDist$Singleton {
		private double weight = 0.0;	//weight is probability or frequency
		private Parseable value = null;
		/** Distribution this entry belongs to */
		final DiscreteDist distribution;
		DiscreteDist$Singleton (DiscreteDist distribution){
			this.distribution = distribution;
		}
		/**
		 * Constructor that sets the weight and value of the entry
		 * @param distribution distribution this entry belongs to
		 * @param weight double value for frequency or probability of a value
		 * @param value Object to store
		 */
		DiscreteDist$Singleton (DiscreteDist distribution, double weight, Parseable value){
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
								DiscreteDist$Singleton.class.getClassLoader()).asSubclass(Parseable.class);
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
	} // DiscreteDist$Singleton
