package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;

/**
 * One field a data update sets (an attribute path) and the value it gets.
 */
public class AppRuleUpdateDataInfo implements java.io.Serializable
{
	private final AppOID[] attribute;
	private final Value value;

	public AppRuleUpdateDataInfo(AppOID[] attribute, Value value)
	{
		this.attribute = attribute;
		this.value = value;
	}

	public AppOID[] getAttribute() { return attribute; }
	public Value getValueFromField() { return value; }

	public String toString()
	{
		return AppObjectModel.getPathText(attribute) + " = " + value;
	}

	/** The new value: a constant, the value of another field, or the result of a function. */
	public static final class Value implements java.io.Serializable
	{
		private final String constant;
		private final AppOID[] field;
		private final FunctionInfo function;

		private Value(String constant, AppOID[] field, FunctionInfo function)
		{
			this.constant = constant;
			this.field = field;
			this.function = function;
		}

		public static Value constant(String text) { return new Value(text, null, null); }
		public static Value field(AppOID[] path) { return new Value(null, path, null); }
		public static Value function(Function f, String argument) { return new Value(null, null, new FunctionInfo(f, argument)); }

		public String getConstant() { return constant; }
		public AppOID[] getField() { return field; }
		public FunctionInfo getFunctionInfo() { return function; }

		public String toString()
		{
			return function != null ? function.toString() : field != null ? "[" + AppObjectModel.getPathText(field) + "]" : "'" + constant + "'";
		}
	}

	/** A function and the text it takes (days for NOW, the text to add for APPEND). */
	public static final class FunctionInfo implements java.io.Serializable
	{
		private final Function function;
		private final String argument;

		FunctionInfo(Function function, String argument)
		{
			this.function = function;
			this.argument = argument == null ? "" : argument;
		}

		public Function getFunction() { return function; }
		public String getArgument() { return argument; }
		public String toString() { return function + "(" + argument + ")"; }
	}

	/**
	 * NOW: the current date and time plus the argument in days; APPEND: the field's current value
	 * followed by the argument; USER: the signed-in user's login name.
	 */
	public enum Function
	{
		NOW(20), APPEND(21), USER(22);

		public final int iValue;

		Function(int iValue)
		{
			this.iValue = iValue;
		}

		public String toString()
		{
			return AppDictionary.getInstance().getLabelText(7000011100L + iValue);
		}
	}
}
